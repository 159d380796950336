/*
 * Fragment base that drives paged loading for a list. Pull-to-refresh, the error view's reload and
 * the Refresher refresh call all go to onRefresh, which resets to page 1; load-more raises page by
 * one. loadPage sends one request per call. Its callback replaces or appends rows, switches the
 * error view and sets the load-more footer state.
 */
package com.lorrilia.mmd.presenter.common;

import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorrilia.mmd.bean.HttpResponse;
import com.lorrilia.mmd.bean.Page;
import com.lorrilia.mmd.callback.Refresher;
import com.lorrilia.mmd.common.rx.RxHelper;
import com.lorrilia.mmd.common.rx.subscriber.ErrorHandleSubscriber;
import com.lorrilia.mmd.iface.OnErrorClickReloadListener;
import com.lorrilia.mmd.presenter.FragmentPresenter;
import com.lorrilia.mmd.view.common.RefreshListDelegate;

import io.reactivex.Flowable;

import java.util.List;
import java.util.Map;

/**
 * 功能：下拉刷新 上拉加载
 * A paged list on a RefreshListDelegate: the subclass gives the adapter, the request parameters
 * (the same map each time; "page" and "limit" are put into it here) and the request. The first page
 * loads once the listeners are set; an empty first page shows the error view.
 */

public abstract class RefreshListFragmentPresenter<T extends RefreshListDelegate, M> extends FragmentPresenter<T>
        implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, Refresher,
        OnErrorClickReloadListener {

    /**
     * Page to request next; lowered again when a load-more request fails.
     */
    private int page = 1;
    /**
     * Sent as "limit" and used to detect the last page: fewer rows than this ends load-more.
     */
    private int pageSize = 10;

    /**
     * Created in initData and used in initListeners, so initData must run first or setting the
     * load-more listener hits null.
     */
    private BaseQuickAdapter<M, BaseViewHolder> adapter;

    @NonNull
    protected abstract BaseQuickAdapter<M, BaseViewHolder> createAdapter();

    @NonNull
    protected abstract Map<String, String> createParams();

    @NonNull
    protected abstract Flowable<HttpResponse<Page<M>>> createRequest();

    @Override
    protected void initData() {
        super.initData();
        adapter = createAdapter();
        delegate.setAdapter(adapter);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        delegate.setOnRefreshListener(this);
        delegate.getErrorView().setReloadListener(this);
        adapter.setOnLoadMoreListener(this, delegate.getContentList());
        // The first page is requested here, once the refresh, reload and load-more listeners are
        // all in place.
        onRefresh();
    }

    @Override
    public void refresh() {
        onRefresh();
    }

    @Override
    public void onReloadClick() {
        onRefresh();
    }

    @Override
    public void onRefresh() {
        page = 1;
        loadPage();
    }

    @Override
    public void onLoadMoreRequested() {
        page++;
        loadPage();
    }

    private void loadPage() {
        // Captured so the callbacks judge by the page this request asked for, even if page changes
        // before the response arrives.
        final int requested = page;
        Map<String, String> params = createParams();
        // createParams runs before createRequest, so a request built from that map carries the
        // current page and limit.
        params.put("page", String.valueOf(requested));
        params.put("limit", String.valueOf(pageSize));
        addDisposable(createRequest()
                .compose(RxHelper.<HttpResponse<Page<M>>>applySchedulers())
                .subscribeWith(new ErrorHandleSubscriber<HttpResponse<Page<M>>>() {
                    @Override
                    protected void onRequestStart() {
                        // Only a first-page load shows the refresh spinner; onFinish stops it for
                        // every request.
                        if (requested == 1) {
                            delegate.startRefresh();
                        }
                    }

                    @Override
                    public void onNext(HttpResponse<Page<M>> response) {
                        Page<M> data = response.getData();
                        List<M> list = data == null ? null : data.getData();
                        boolean empty = list == null || list.isEmpty();
                        if (requested == 1) {
                            // Replacing with the new list clears rows from earlier pages; a null
                            // list is passed on as it is.
                            adapter.setNewData(list);
                            if (empty) {
                                delegate.getErrorView().showError();
                            } else {
                                delegate.getErrorView().hideError();
                            }
                        } else if (!empty) {
                            adapter.addData(list);
                        }
                        // With pageSize 10, a page of 7 rows or none ends load-more, while exactly
                        // 10 rows leaves it open for another request. The empty test comes first,
                        // so size() is never read on null.
                        if (empty || list.size() < pageSize) {
                            adapter.loadMoreEnd();
                        } else {
                            adapter.loadMoreComplete();
                        }
                    }

                    @Override
                    protected void onError(int code, String message) {
                        super.onError(code, message);
                        if (requested == 1) {
                            // A failed first page shows the error view, whose reload calls
                            // onRefresh; rows already in the adapter are not cleared.
                            delegate.getErrorView().showError();
                        } else {
                            // Rolls back the increment from onLoadMoreRequested, so the next
                            // load-more retries the same page.
                            page--;
                            adapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onFinish() {
                        delegate.stopRefresh();
                    }
                }));
    }
}
