/*
 * JSON model holding five money-related values, all kept as strings, so no numeric parsing or
 * checking happens here. Only totalCommision has a renamed JSON key. amount, periods, enchashment
 * and price are read from keys equal to their field names, so renaming any of them breaks the
 * mapping.
 */
package com.lorrilia.mmd.bean.invite;

import com.google.gson.annotations.SerializedName;

public final class RandomMoney {

    /**
     * The JSON key must stay spelled exactly as the server sends it for this field to be filled.
     */
    @SerializedName("total_commision")
    private String totalCommision;

    private String amount;

    private String periods;

    private String enchashment;

    private String price;

    public String getTotalCommision() {
        return totalCommision;
    }

    public void setTotalCommision(String totalCommision) {
        this.totalCommision = totalCommision;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getPeriods() {
        return periods;
    }

    public void setPeriods(String periods) {
        this.periods = periods;
    }

    public String getEnchashment() {
        return enchashment;
    }

    public void setEnchashment(String enchashment) {
        this.enchashment = enchashment;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

}
