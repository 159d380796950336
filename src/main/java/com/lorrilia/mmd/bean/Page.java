package com.lorrilia.mmd.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of a paged list: the items and the paging counters.
 */
public class Page<T> {
    private int total;
    @SerializedName("per_page")
    private int perPage;
    @SerializedName("current_page")
    private int currentPage;
    private List<T> data;

    public int getTotal() {
        return total;
    }

    public int getPerPage() {
        return perPage;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public List<T> getData() {
        return data;
    }
}
