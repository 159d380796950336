package com.lorrilia.mmd.bean.clockin;

import com.google.gson.annotations.SerializedName;

/**
 * The result of one of the last five days.
 */
public final class FiveDaysResult {

    private String today;

    @SerializedName("total_price")
    private double totalPrice;

    @SerializedName("total_people")
    private int totalPeople;

    /**
     * People who clocked in successfully that day.
     */
    @SerializedName("count_people")
    private int countPeople;

    public String getToday() {
        return today;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public int getTotalPeople() {
        return totalPeople;
    }

    public int getCountPeople() {
        return countPeople;
    }
}
