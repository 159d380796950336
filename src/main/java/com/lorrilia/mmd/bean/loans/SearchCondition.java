/*
 * Gson model of four option lists for a loan search: order, credit_limit, expire_date and feature.
 * Each list holds ValueEntry name and value pairs. A key missing from the JSON leaves its list
 * null.
 */
package com.lorrilia.mmd.bean.loans;

import com.google.gson.annotations.SerializedName;
import com.lorrilia.mmd.bean.other.ValueEntry;

import java.util.List;

public final class SearchCondition {
    /**
     * These field names already match the JSON keys order and feature, so only the two snake_case
     * keys need SerializedName.
     */
    private List<ValueEntry> order;

    @SerializedName("credit_limit")
    private List<ValueEntry> creditLimit;

    @SerializedName("expire_date")
    private List<ValueEntry> expireDate;

    private List<ValueEntry> feature;

    public List<ValueEntry> getOrder() {
        return order;
    }

    public void setOrder(List<ValueEntry> order) {
        this.order = order;
    }

    public List<ValueEntry> getCreditLimit() {
        return creditLimit;
    }

    public void setCreditLimit(List<ValueEntry> creditLimit) {
        this.creditLimit = creditLimit;
    }

    public List<ValueEntry> getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(List<ValueEntry> expireDate) {
        this.expireDate = expireDate;
    }

    public List<ValueEntry> getFeature() {
        return feature;
    }

    public void setFeature(List<ValueEntry> feature) {
        this.feature = feature;
    }
}
