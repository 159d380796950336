/*
 * Gson model for card search filters. It has three single ValueEntry options, read from is_intro,
 * large_amount and fast, and a bank list of ValueEntry choices, each shaped like the name/val
 * sample below.
 */
package com.lorrilia.mmd.bean.card;

import com.google.gson.annotations.SerializedName;
import com.lorrilia.mmd.bean.other.ValueEntry;

import java.util.List;

public final class SearchCondition {
    /**
     * is_intro : {"name":"工行、中行","val":"1"}
     * large_amount : {"name":"工行、中行","val":"1"}
     * fast : {"name":"工行、中行","val":"1"}
     * bank : [{"name":"工行、中行","val":"1"}]
     */

    @SerializedName("is_intro")
    private ValueEntry intro;
    @SerializedName("large_amount")
    private ValueEntry largeAmount;
    private ValueEntry fast;
    /**
     * Unlike the other options, this is a JSON array. Gson leaves it null when the key is absent,
     * so check it before iterating.
     */
    private List<ValueEntry> bank;

    public ValueEntry getIntro() {
        return intro;
    }

    public void setIntro(ValueEntry intro) {
        this.intro = intro;
    }

    public ValueEntry getLargeAmount() {
        return largeAmount;
    }

    public void setLargeAmount(ValueEntry largeAmount) {
        this.largeAmount = largeAmount;
    }

    public ValueEntry getFast() {
        return fast;
    }

    public void setFast(ValueEntry fast) {
        this.fast = fast;
    }

    public List<ValueEntry> getBank() {
        return bank;
    }

    public void setBank(List<ValueEntry> bank) {
        this.bank = bank;
    }
}
