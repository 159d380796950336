package com.lorrilia.mmd.bean.loans;

import com.google.gson.annotations.SerializedName;

/**
 * The return-cash pool of a period. Amounts are decimal text, read into BigDecimal by callers.
 */
public final class ReturnCashCarve {

    @SerializedName("total_price")
    private String totalPrice;

    /**
     * The part of the total already shared out.
     */
    @SerializedName("carve_up_price")
    private String carveUpPrice;

    private String periods;

    public String getTotalPrice() {
        return totalPrice;
    }

    public String getCarveUpPrice() {
        return carveUpPrice;
    }

    public String getPeriods() {
        return periods;
    }
}
