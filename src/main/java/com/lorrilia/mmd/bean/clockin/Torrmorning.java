package com.lorrilia.mmd.bean.clockin;

import com.google.gson.annotations.SerializedName;

/**
 * Tomorrow's sessions: the time range of each (a start and an end time) and the four stakes
 * a user can join with.
 */
public final class Torrmorning {

    @SerializedName("morning_time")
    private String morningTime;

    @SerializedName("afternoon_time")
    private String afternoonTime;

    @SerializedName("evening_time")
    private String eveningTime;

    private int price1;
    private int price2;
    private int price3;
    private int price4;

    public String getMorningTime() {
        return morningTime;
    }

    public String getAfternoonTime() {
        return afternoonTime;
    }

    public String getEveningTime() {
        return eveningTime;
    }

    public int getPrice1() {
        return price1;
    }

    public int getPrice2() {
        return price2;
    }

    public int getPrice3() {
        return price3;
    }

    public int getPrice4() {
        return price4;
    }
}
