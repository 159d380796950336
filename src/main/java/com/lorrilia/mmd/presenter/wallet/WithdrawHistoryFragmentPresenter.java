/*
 * Shows a paged list of withdrawal records and the total amount withdrawn. initListeners fetches
 * the wallet total and starts the first page through onReloadClick, and the error view's reload
 * button and the adapter's load-more callback come back into the same path. Both paths share the
 * params map and the currentPage counter, which loadHistory reads when it sends a request and
 * reads again when the response arrives. The first successful response builds the adapter and
 * attaches it to the delegate. Later load-more responses append rows, and later non-load-more
 * responses replace them.
 */
package com.lorrilia.mmd.presenter.wallet;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.bean.HttpResponse;
import com.lorrilia.mmd.bean.Page;
import com.lorrilia.mmd.bean.wallet.WalletInfo;
import com.lorrilia.mmd.bean.wallet.WithdrawHistory;
import com.lorrilia.mmd.common.rx.RxHelper;
import com.lorrilia.mmd.common.rx.subscriber.ErrorHandleSubscriber;
import com.lorrilia.mmd.common.rx.subscriber.ProgressDialogSubscriber;
import com.lorrilia.mmd.common.utils.ObjectHelper;
import com.lorrilia.mmd.iface.OnErrorClickReloadListener;
import com.lorrilia.mmd.presenter.FragmentPresenter;
import com.lorrilia.mmd.view.wallet.WithdrawHistoryDelegate;
import com.lorrilia.mmd.view.widget.ErrorView;

import java.util.HashMap;
import java.util.List;

public class WithdrawHistoryFragmentPresenter extends FragmentPresenter<WithdrawHistoryDelegate> implements BaseQuickAdapter.RequestLoadMoreListener, OnErrorClickReloadListener {

    private WithdrawHistoryAdapter adapter;
    /**
     * One-based page number. It is raised before a load-more request and lowered again if that
     * request fails.
     */
    private int currentPage = 1;
    private int pageSize = 10;
    /**
     * Request parameters shared by reload and load-more. Only onReloadClick writes "limit", so
     * load-more requests reuse the value left by the last reload.
     */
    private HashMap<String, String> params = new HashMap<>();

    @Override
    protected Class<WithdrawHistoryDelegate> getDelegateClass() {
        return WithdrawHistoryDelegate.class;
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        loadTotalPrice();
        onReloadClick();
    }

    @Override
    protected void initData() {
        super.initData();
        delegate.getErrorView().setReloadListener(this);
    }

    @Override
    public void onLoadMoreRequested() {
        // Pre-increment: after page 1 has loaded, this asks for page 2.
        params.put("page", String.valueOf(++currentPage));
        loadHistory(true);
    }

    @Override
    public void onReloadClick() {
        // Dropping the adapter makes the next successful response build a new one and hand it to
        // the delegate, instead of adding to the old rows.
        adapter = null;
        currentPage = 1;
        params.put("page", String.valueOf(currentPage));
        params.put("limit", String.valueOf(pageSize));
        loadHistory(false);
    }

    private void loadTotalPrice() {
        addDisposable(apiService.getWalletInfo()
                .compose(RxHelper.applySchedulers())
                .subscribeWith(new ErrorHandleSubscriber() {
                    @Override
                    protected void onError(int code, String msg) {
                        super.onError(code, msg);
                        delegate.showToast(msg);
                    }

                    @Override
                    public void onNext(Object o) {
                        handleWalletInfo((HttpResponse<WalletInfo>) o);
                    }

                    public void handleWalletInfo(HttpResponse<WalletInfo> response) {
                        // Lets the base subscriber handle the response before the total is read
                        // from it.
                        super.onNext(response);
                        if (ObjectHelper.isNotEmptyCollection(response)) {
                            WalletInfo walletInfo = response.getData();
                            if (ObjectHelper.isNotEmptyCollection(walletInfo)) {
                                delegate.setTotalWithdraw(walletInfo.getTotalPayPrice());
                            }
                        }
                    }
                }));
    }

    private void loadHistory(final boolean loadMore) {
        addDisposable(apiService.getWithdrawHistory(params)
                .compose(RxHelper.applySchedulers())
                .subscribeWith(new ProgressDialogSubscriber(getActivity()) {
                    @Override
                    protected void onError(int code, String msg) {
                        super.onError(code, msg);
                        delegate.showToast(msg);
                        // A failure on page 1 shows the error code in the error view. A failed
                        // load-more lowers the page number again so the next attempt asks for the
                        // same page.
                        if (currentPage == 1) {
                            ((ErrorView) delegate.getErrorView()).showErrorCode(code);
                        } else if (loadMore) {
                            currentPage--;
                            adapter.loadMoreFail();
                        }
                    }

                    @Override
                    protected boolean shouldShowDialog() {
                        // The progress dialog appears only for first loads and reloads, not while
                        // the list is scrolling for more.
                        return !loadMore;
                    }

                    @Override
                    public void onNext(Object o) {
                        handleHistoryPage((HttpResponse<Page<WithdrawHistory>>) o);
                    }

                    public void handleHistoryPage(HttpResponse<Page<WithdrawHistory>> response) {
                        super.onNext(response);
                        if (ObjectHelper.isNotEmptyCollection(response)) {
                            List<WithdrawHistory> withdrawHistories = response.getData().getData();
                            // An empty first page shows the error view and stops. An empty later
                            // page still reaches the adapter code below.
                            if (!ObjectHelper.isNotEmptyCollection(withdrawHistories) && currentPage == 1) {
                                delegate.getErrorView().showError();
                                return;
                            } else {
                                delegate.getErrorView().hideError();
                            }

                            if (adapter == null) {
                                adapter = new WithdrawHistoryAdapter(withdrawHistories);
                                adapter.setOnLoadMoreListener(WithdrawHistoryFragmentPresenter.this, delegate.getView(R.id.rv_withdraw));
                                delegate.setAdapter(adapter);
                            } else {
                                if (loadMore) {
                                    int total = response.getData().getTotal();
                                    // Read before addData, so this is the row count before the new
                                    // page is added.
                                    int posFrom = adapter.getData().size();
                                    adapter.addData(withdrawHistories);
                                    // Example with total 25 and page size 10: page 2 arrives with
                                    // posFrom 10, the gap is 15 and loading continues. Page 3
                                    // arrives with posFrom 20, the gap is 5 and loading ends.
                                    int gap = total - posFrom;
                                    if (gap > pageSize) {
                                        adapter.loadMoreComplete();
                                    } else {
                                        adapter.loadMoreEnd();
                                    }
                                } else {
                                    // An empty result on a reload keeps the current rows rather
                                    // than clearing them.
                                    if (ObjectHelper.isNotEmptyCollection(withdrawHistories)) {
                                        adapter.replaceData(withdrawHistories);
                                    }
                                }
                            }
                        }
                    }
                }));
    }

    private class WithdrawHistoryAdapter extends BaseQuickAdapter<WithdrawHistory, BaseViewHolder> {

        WithdrawHistoryAdapter(@Nullable List<WithdrawHistory> data) {
            super(R.layout.item_user_withdraw_history_content, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, WithdrawHistory item) {
            // Type 1 picks the first payment-method label and any other value picks the second.
            // Status 1 and status 2 each have their own label, and every other status shows the
            // waiting-for-review label.
            helper.setText(R.id.tv_time, item.getPayDate())
                    .setText(R.id.tv_method, item.getType() == 1 ? "支付宝" : "微信")
                    .setText(R.id.tv_money, item.getPrice())
                    .setText(R.id.tv_result, item.getStatus() == 1 ? "审核通过" : (item.getStatus() == 2 ? "审核不通过" : "待审核"));
        }
    }
}
