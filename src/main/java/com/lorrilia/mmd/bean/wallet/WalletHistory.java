/*
 * One wallet movement read by Gson, with its time and remark kept as the server sends them.
 */
package com.lorrilia.mmd.bean.wallet;

import com.google.gson.annotations.SerializedName;

/**
 * One wallet movement. price is negative for money spent.
 */
public final class WalletHistory {

    /**
     * Kept as the server's text; no date parsing happens here.
     */
    @SerializedName("create_time")
    private String createTime;

    private String remark;

    private double price;

    public String getCreateTime() {
        return createTime;
    }

    public String getRemark() {
        return remark;
    }

    public double getPrice() {
        return price;
    }
}
