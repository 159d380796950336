package com.lorrilia.mmd.bean.wallet;

import com.google.gson.annotations.SerializedName;

/**
 * One withdrawal. type 1 is Alipay, else WeChat; status 1 approved, 2 refused, else pending.
 */
public final class WithdrawHistory {

    @SerializedName("pay_date")
    private String payDate;

    private int type;

    private String price;

    private int status;

    public String getPayDate() {
        return payDate;
    }

    public int getType() {
        return type;
    }

    public String getPrice() {
        return price;
    }

    public int getStatus() {
        return status;
    }
}
