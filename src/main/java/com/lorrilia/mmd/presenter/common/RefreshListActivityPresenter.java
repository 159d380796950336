/*
 * Abstract base for activity lists with pull-to-refresh and load-more. It holds a page counter
 * starting at 1 and a page size of 10, and it declares none of the listener methods, so each
 * concrete subclass must implement them.
 */
package com.lorrilia.mmd.presenter.common;

import android.support.v4.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorrilia.mmd.callback.Refresher;
import com.lorrilia.mmd.presenter.ActivityPresenter;
import com.lorrilia.mmd.view.common.RefreshListView;

/**
 * 功能：下拉刷新 上拉加载
 */

public abstract class RefreshListActivityPresenter<T extends RefreshListView, M> extends ActivityPresenter<T>
        implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, Refresher {

    private int page = 1;
    private int pageSize = 10;



}
