package com.lorrilia.mmd.bean.clockin;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of the user's clock-in records plus the totals over all of them.
 */
public final class ClockInHistory {

    @SerializedName("total_join_price")
    private double totalJoinPrice;

    @SerializedName("total_make_price")
    private double totalMakePrice;

    /**
     * Number of successful clock-ins.
     */
    private int total;

    @SerializedName("total_page")
    private int totalPage;

    private List<ClockInHistoryContent> rows;

    public double getTotalJoinPrice() {
        return totalJoinPrice;
    }

    public double getTotalMakePrice() {
        return totalMakePrice;
    }

    public int getTotal() {
        return total;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public List<ClockInHistoryContent> getRows() {
        return rows;
    }
}
