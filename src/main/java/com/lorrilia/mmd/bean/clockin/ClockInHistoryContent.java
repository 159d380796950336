/*
 * Gson model for one clock-in history entry. It holds the join date, a time_type label, the amount
 * paid to join, the amount made under make_price, and the is_click text.
 */
package com.lorrilia.mmd.bean.clockin;

import com.google.gson.annotations.SerializedName;

public final class ClockInHistoryContent {

    /**
     * join_price : 2
     * join_date : 2018-01-23
     * make_price : 1.9
     * time_type : 纯日期
     * is_click : 点击
     */

    @SerializedName("join_date")
    private String joinDate;
    @SerializedName("time_type")
    private String timeType;
    /**
     * Parsed as a double, so a JSON value like 2 becomes 2.0 and 1.9 keeps its fraction. A missing
     * key leaves 0.0.
     */
    @SerializedName("join_price")
    private double joinPrice;
    /**
     * Stored as the raw is_click string rather than a boolean, so callers compare text.
     */
    @SerializedName("is_click")
    private String click;
    @SerializedName("make_price")
    private double makePrice;

    public String getJoinDate() {
        return joinDate;
    }

    public void setJoinDate(String joinDate) {
        this.joinDate = joinDate;
    }

    public String getTimeType() {
        return timeType;
    }

    public void setTimeType(String timeType) {
        this.timeType = timeType;
    }

    public double getJoinPrice() {
        return joinPrice;
    }

    public void setJoinPrice(double joinPrice) {
        this.joinPrice = joinPrice;
    }

    public String getClick() {
        return click;
    }

    public void setClick(String click) {
        this.click = click;
    }

    public double getMakePrice() {
        return makePrice;
    }

    public void setMakePrice(double makePrice) {
        this.makePrice = makePrice;
    }

}
