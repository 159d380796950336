/*
 * JSON model for one loan's detail page, read by Gson. It repeats several list fields under the
 * same keys and adds descriptive text fields, a url and an apply count. Apart from applyNumber,
 * every value is a string passed through unparsed. Fields without SerializedName depend on their
 * Java names matching the JSON keys exactly.
 */
package com.lorrilia.mmd.bean.loans;

import com.google.gson.annotations.SerializedName;

public final class LoansDetail {

    private String img;

    @SerializedName("plat_name")
    private String platName;

    @SerializedName("one_word")
    private String oneWord;

    @SerializedName("credit_limit")
    private String creditLimit;

    @SerializedName("expire_date")
    private String expireDate;

    private String probability;

    @SerializedName("loan_time")
    private String loanTime;

    private String rate;

    /**
     * Like url, auditing, requirements, material and authorization, this field has no annotation,
     * so renaming it stops Gson from filling it.
     */
    private String more;

    /**
     * The link here comes from the key url, not from the apply_url key the list model uses.
     */
    private String url;

    @SerializedName("apply_number")
    private int applyNumber;

    private String auditing;

    private String requirements;

    private String material;

    private String authorization;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getPlatName() {
        return platName;
    }

    public void setPlatName(String platName) {
        this.platName = platName;
    }

    public String getOneWord() {
        return oneWord;
    }

    public void setOneWord(String oneWord) {
        this.oneWord = oneWord;
    }

    public String getCreditLimit() {
        return creditLimit;
    }

    public void setCreditLimit(String creditLimit) {
        this.creditLimit = creditLimit;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public String getProbability() {
        return probability;
    }

    public void setProbability(String probability) {
        this.probability = probability;
    }

    public String getLoanTime() {
        return loanTime;
    }

    public void setLoanTime(String loanTime) {
        this.loanTime = loanTime;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getMore() {
        return more;
    }

    public void setMore(String more) {
        this.more = more;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getApplyNumber() {
        return applyNumber;
    }

    public void setApplyNumber(int applyNumber) {
        this.applyNumber = applyNumber;
    }

    public String getAuditing() {
        return auditing;
    }

    public void setAuditing(String auditing) {
        this.auditing = auditing;
    }

    public String getRequirements() {
        return requirements;
    }

    public void setRequirements(String requirements) {
        this.requirements = requirements;
    }

    public String getMaterial() {
        return material;
    }

    public void setMaterial(String material) {
        this.material = material;
    }

    public String getAuthorization() {
        return authorization;
    }

    public void setAuthorization(String authorization) {
        this.authorization = authorization;
    }
}
