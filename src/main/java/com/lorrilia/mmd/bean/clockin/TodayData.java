/*
 * Gson model for today's clock-in figures: period, total amount, participant count, current amount
 * and percent. Gson's JsonReader also parses quoted numbers, such as "12" in the sample, into
 * these int and double fields.
 */
package com.lorrilia.mmd.bean.clockin;

import com.google.gson.annotations.SerializedName;

public final class TodayData {
    /**
     * period : 3
     * today_total_price : 0
     * total_people : 12
     * current_price : 13
     * percent : 29
     */

    private int period;
    @SerializedName("today_total_price")
    private double         todayTotalPrice;
    /**
     * Parsed as an int. A fractional JSON value makes Gson throw instead of truncating.
     */
    @SerializedName("total_people")
    private int            totalPeople;
    @SerializedName("current_price")
    private double         currentPrice;
    /**
     * Stored as given: the sample value 29 reads as 29.0, not 0.29.
     */
    private double         percent;

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public double getTodayTotalPrice() {
        return todayTotalPrice;
    }

    public void setTodayTotalPrice(double todayTotalPrice) {
        this.todayTotalPrice = todayTotalPrice;
    }

    public int getTotalPeople() {
        return totalPeople;
    }

    public void setTotalPeople(int totalPeople) {
        this.totalPeople = totalPeople;
    }

    public double getCurrentPrice() {
        return currentPrice;
    }

    public void setCurrentPrice(double currentPrice) {
        this.currentPrice = currentPrice;
    }

    public double getPercent() {
        return percent;
    }

    public void setPercent(double percent) {
        this.percent = percent;
    }
}
