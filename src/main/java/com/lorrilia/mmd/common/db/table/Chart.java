package com.lorrilia.mmd.common.db.table;

import org.litepal.crud.LitePalSupport;

/**
 * One bookkeeping entry: type 1 is income, 2 expenditure; week is the day of the week it was
 * entered on (1 Sunday to 7 Saturday, as Calendar counts), time the moment in epoch milliseconds.
 */
public final class Chart extends LitePalSupport {
    private int type;
    private String name;
    private float money;
    private int week;
    private long time;

    public Chart() {
    }

    public Chart(int type, String name, float money, int week, long time) {
        this.type = type;
        this.name = name;
        this.money = money;
        this.week = week;
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public float getMoney() {
        return money;
    }

    public int getWeek() {
        return week;
    }

    public long getTime() {
        return time;
    }
}
