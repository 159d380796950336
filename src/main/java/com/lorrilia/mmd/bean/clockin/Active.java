/*
 * Gson model grouping clock-in activity data: cooldown values, today's figures under today_data, a
 * torrmorning object and a five list of FiveDaysResult entries.
 */
package com.lorrilia.mmd.bean.clockin;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class Active {

    /**
     * cooldown : {"pro":5,"academy":5}
     * today_data : {"period":3,"today_total_price":"0","total_people":"12","current_price":"13","percent":"29"}
     */

    private CoolDown              cooldown;
    /**
     * Filled from today_data, whose sample above shows the period, totals, current price and
     * percent.
     */
    @SerializedName("today_data")
    private TodayData             todayData;
    private Torrmorning     torrmorning;
    private List<FiveDaysResult> five;

    /**
     * The accessors use CoolDown casing, but Gson binds the field name, so the JSON key must still
     * be the lowercase cooldown.
     */
    public CoolDown getCoolDown() {
        return cooldown;
    }

    public void setCoolDown(CoolDown cooldown) {
        this.cooldown = cooldown;
    }

    public TodayData getTodayData() {
        return todayData;
    }

    public void setTodayData(TodayData todayData) {
        this.todayData = todayData;
    }

    public Torrmorning getTorrmorning() {
        return torrmorning;
    }

    public void setTorrmorning(Torrmorning torrmorning) {
        this.torrmorning = torrmorning;
    }

    public List<FiveDaysResult> getFive() {
        return five;
    }

    public void setFive(List<FiveDaysResult> five) {
        this.five = five;
    }

}
