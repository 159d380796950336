/*
 * Backs a generic pull-to-refresh list screen: the base setup is followed by the refresh
 * indicator's color, and callers attach an adapter, a refresh listener and drive the indicator by
 * hand through startRefresh and stopRefresh.
 */
package com.lorrilia.mmd.view.common;

import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.common.utils.ObjectHelper;
import com.lorrilia.mmd.iface.IErrorView;
import com.lorrilia.mmd.view.AppDelegate;
import com.lorrilia.mmd.view.widget.SwipeRecyclerView;

/**
 * @file RefreshListDelegate
 * 可刷新列表页面Delegate
 */

public class RefreshListDelegate extends AppDelegate {

    @Override
    public IErrorView getErrorView() {
        return $(R.id.error_view);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // Runs after the base setup so the swipe view is configured only once that setup has
        // finished.
        setupSwipeColors();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_common_refresh_list;
    }

    private void setupSwipeColors() {
        SwipeRefreshLayout swipe = $(R.id.swipe);
        swipe.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.colorAccentNew));
    }

    /**
     * Exposes the same view that setAdapter casts to SwipeRecyclerView, typed here as a plain
     * RecyclerView.
     */
    public RecyclerView getContentList() {
        return $(R.id.rv_content);
    }

    public void setAdapter(BaseQuickAdapter adapter) {
        if (ObjectHelper.isNotEmptyCollection(adapter)) {
            SwipeRecyclerView listView = $(R.id.rv_content);
            listView.setAdapter(adapter);
        }
    }

    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        SwipeRefreshLayout swipe = $(R.id.swipe);
        swipe.setOnRefreshListener(listener);
    }

    public void stopRefresh() {
        SwipeRefreshLayout swipe = $(R.id.swipe);
        swipe.setRefreshing(false);
    }

    /**
     * Shows the spinner only; setting refreshing in code does not call the OnRefreshListener, so
     * callers start their own load.
     */
    public void startRefresh() {
        SwipeRefreshLayout swipe = $(R.id.swipe);
        swipe.setRefreshing(true);
    }
}
