/*
 * Shows a paged transaction list with pull-to-refresh and load-more. pageIndex is the shared
 * cursor: a refresh resets it to 1, a load-more raises it, and a failed load-more lowers it back.
 * Each page is either shown as the empty state, when the first page has no data, or handed to
 * updateList. updateList fills or extends the adapter and ends load-more when a page comes back
 * short. Tapping a row opens the detail screen for that row's id.
 */
package com.lorrilia.mmd.presenter.cashout;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.bean.HttpResponse;
import com.lorrilia.mmd.bean.Page;
import com.lorrilia.mmd.bean.cashout.TransactionListData;
import com.lorrilia.mmd.common.adpter.TransactionListAdapter;
import com.lorrilia.mmd.common.rx.RxHelper;
import com.lorrilia.mmd.common.rx.subscriber.ErrorHandleSubscriber;
import com.lorrilia.mmd.common.utils.ObjectHelper;
import com.lorrilia.mmd.common.utils.ToastUtils;
import com.lorrilia.mmd.presenter.ActivityPresenter;
import com.lorrilia.mmd.view.cashout.TransactionListDelegate;
import com.lorrilia.mmd.view.widget.ErrorView;
import com.lorrilia.mmd.view.widget.LineDecoration;

public class TransactionListActivityPresenter extends ActivityPresenter<TransactionListDelegate> implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener {
    private TransactionListAdapter adapter;
    /**
     * Page number of the last requested page, starting at 1.
     */
    private int pageIndex = 1;

    @Override
    protected Class<TransactionListDelegate> getDelegateClass() {
        return TransactionListDelegate.class;
    }

    @Override
    protected void onPostCreate() {
        // The adapter and its listeners are set up before the first load so its results have
        // somewhere to go.
        adapter = new TransactionListAdapter();
        adapter.openLoadAnimation(1);
        adapter.setOnItemClickListener(this);
        adapter.setOnLoadMoreListener(this, delegate.getRecyclerView());

        delegate.getRecyclerView().addItemDecoration(new LineDecoration(this, R.drawable.shape_divider_list, 8));
        delegate.setListAdapter(adapter);

        delegate.getSwipeRefreshLayout().setOnRefreshListener(this);
        // The spinner is turned on by hand for the first load; each response or error turns it
        // off.
        delegate.getSwipeRefreshLayout().setRefreshing(true);

        loadData(false);
    }

    /**
     * Example: with pages 1 and 2 loaded, a load-more requests page 3. If that fails, pageIndex
     * drops back to 2 and loadMoreFail lets the user retry.
     */
    private void loadData(final boolean more) {
        if (more) {
            pageIndex++;
        } else {
            pageIndex = 1;
        }

        addDisposable(apiService.getTransactionList(pageIndex)
                .compose(RxHelper.applySchedulers())
                .subscribeWith(new ErrorHandleSubscriber() {
                    @Override
                    public void onNext(Object data) {
                        handlePage(((HttpResponse<Page<TransactionListData>>) data).getData());
                    }

                    @Override
                    protected void onError(int code, String message) {
                        delegate.getSwipeRefreshLayout().setRefreshing(false);
                        ToastUtils.showToast(message);

                        // pageIndex above 1 marks a failed load-more, which keeps the current
                        // list. A failed first page or refresh shows the error code on the error
                        // view.
                        if (pageIndex > 1) {
                            pageIndex--;
                            adapter.loadMoreFail();
                        } else {
                            ((ErrorView) delegate.getErrorView()).showErrorCode(code);
                        }
                    }

                    public void handlePage(Page<TransactionListData> page) {
                        delegate.getSwipeRefreshLayout().setRefreshing(false);

                        // An empty page after the first is not treated as an error. It reaches
                        // updateList, where its size of 0 is below perPage, and that ends
                        // load-more.
                        if (!ObjectHelper.isNotEmptyCollection(page.getData())) {
                            if (page.getCurrentPage() == 1) {
                                delegate.getErrorView().showError();
                                return;
                            }
                        }

                        delegate.getErrorView().hideError();

                        updateList(page, more);
                    }
                }));
    }

    /**
     * Example: with perPage 10, a page of 7 items calls loadMoreEnd, passing true for a first-page
     * load and false for a load-more. A full page of 10 completes the load and keeps load-more on.
     */
    private void updateList(Page<TransactionListData> page, boolean more) {
        if (more) {
            adapter.addData(page.getData());
        } else {
            adapter.setNewData(page.getData());
        }
        if (page.getData().size() < page.getPerPage()) {
            adapter.loadMoreEnd(!more);
        } else {
            adapter.loadMoreComplete();
            adapter.setEnableLoadMore(true);
        }
    }

    @Override
    public void onRefresh() {
        loadData(false);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The row is read from the adapter field, not from the listener's adapter parameter, and
        // its id is passed to the detail screen.
        startActivity(TransactionDetailActivityPresenter.createIntent(this, ((TransactionListData) this.adapter.getItem(position)).id));
    }

    @Override
    public void onLoadMoreRequested() {
        loadData(true);
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, TransactionListActivityPresenter.class);
    }

    @Override
    protected int getTitleResId() {
        return R.string.transaction_list_title;
    }

    @Override
    protected boolean showHomeAsUp() {
        return true;
    }
}
