package com.lorrilia.mmd.bean.active;

import com.google.gson.annotations.SerializedName;

/**
 * One row of the food-coupon record list: what happened, when, and how many coupons.
 */
public final class TicketsRecord {

    private String log;

    @SerializedName("create_time")
    private String createTime;

    private int num;

    public String getLog() {
        return log;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getNum() {
        return num;
    }
}
