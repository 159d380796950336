/*
 * Turns RecyclerView scroll events into four overridable hooks: reaching the bottom, reaching the
 * top, scrolling up and scrolling down.
 */
package com.lorrilia.mmd.common.callback;

import android.support.v7.widget.RecyclerView;

public class RecyclerViewScrollListener extends RecyclerView.OnScrollListener {


    public RecyclerViewScrollListener() {

    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Bottom is tested first, so a list too short to scroll reports only onReachBottom and
        // never onReachTop. A dy of 0 away from both ends fires no hook.
        if (!recyclerView.canScrollVertically(1)) {
            onReachBottom();
        }else if(!recyclerView.canScrollVertically(-1)) {
            onReachTop();
        }else if (dy < 0) {
            onScrollUp();
        } else if (dy > 0) {
            onScrollDown();
        }
    }

    protected void onScrollUp() {

    }

    protected void onScrollDown() {

    }

    protected void onReachBottom() {

    }

    protected void onReachTop() {

    }
}
