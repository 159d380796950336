/*
 * JSON model for one loan entry in a list. Gson fills it through field names or SerializedName
 * keys, and plain getters and setters expose each value. Most values are strings, so limits, rates
 * and counts reach callers unparsed. Only first, intro and id are ints, and Gson fails on a
 * non-numeric value in those keys.
 */
package com.lorrilia.mmd.bean.loans;

import com.google.gson.annotations.SerializedName;

public class Loans {

    @SerializedName("is_first")
    private int first;

    /**
     * No annotation, so the JSON key is intro. The same holds for probability, id, img, remark,
     * feature and rate.
     */
    private int intro;

    private String probability;

    @SerializedName("loan_time")
    private String loanTime;

    private int id;

    private String img;

    @SerializedName("plat_name")
    private String platName;

    private String remark;

    @SerializedName("credit_limit")
    private String creditLimit;

    @SerializedName("expire_date")
    private String expireDate;

    private String feature;

    @SerializedName("one_word")
    private String oneWord;

    @SerializedName("apply_url")
    private String applyUrl;

    @SerializedName("apply_num")
    private String applyNum;

    @SerializedName("credit_limit1")
    private String maxCreditLimit;

    private String rate;

    public int getFirst() {
        return first;
    }

    public void setFirst(int first) {
        this.first = first;
    }

    public int getIntro() {
        return intro;
    }

    public void setIntro(int intro) {
        this.intro = intro;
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

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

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

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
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

    public String getFeature() {
        return feature;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    public String getOneWord() {
        return oneWord;
    }

    public void setOneWord(String oneWord) {
        this.oneWord = oneWord;
    }

    public String getApplyUrl() {
        return applyUrl;
    }

    public void setApplyUrl(String applyUrl) {
        this.applyUrl = applyUrl;
    }

    public String getApplyNum() {
        return applyNum;
    }

    public void setApplyNum(String applyNum) {
        this.applyNum = applyNum;
    }

    public String getMaxCreditLimit() {
        return maxCreditLimit;
    }

    public void setMaxCreditLimit(String maxCreditLimit) {
        this.maxCreditLimit = maxCreditLimit;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }
}
