package com.lorrilia.mmd.common.db.table;

import org.litepal.crud.LitePalSupport;

/**
 * Today's clock-in session: its period, its time range as shown, the date it was made on, and the
 * range's length in minutes (diff).
 */
public final class TodayClockIn extends LitePalSupport {
    private int period;
    private String time;
    private String date;
    private int diff;

    public TodayClockIn() {
    }

    public TodayClockIn(int period, String time, String date) {
        this.period = period;
        this.time = time;
        this.date = date;
    }

    public int getPeriod() {
        return period;
    }

    public String getTime() {
        return time;
    }

    public String getDate() {
        return date;
    }

    public int getDiff() {
        return diff;
    }

    public void setDiff(int diff) {
        this.diff = diff;
    }
}
