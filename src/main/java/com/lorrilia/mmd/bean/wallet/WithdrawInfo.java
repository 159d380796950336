package com.lorrilia.mmd.bean.wallet;

import com.google.gson.annotations.SerializedName;
import com.lorrilia.mmd.bean.other.ValueEntry;

import java.util.List;

/**
 * What a withdrawal may be: the four amounts offered (decimal text) and the pay types.
 */
public final class WithdrawInfo {

    private List<String> prices;

    @SerializedName("pay_type")
    private List<ValueEntry> payType;

    public List<String> getPrices() {
        return prices;
    }

    public List<ValueEntry> getPayType() {
        return payType;
    }
}
