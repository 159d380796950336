/*
 * Drives the wallet summary screen: it fetches the balance figures and a paged, type-filtered
 * history list, and sends taps on to the withdraw and withdraw-history screens of the host
 * WalletActivityPresenter. The params map and the page counter hold the current request.
 * reloadHistory resets both and drops the adapter before a fresh load, while onLoadMoreRequested
 * only moves the page forward. loadHistory then either builds a new EventAdapter or appends to the
 * current one, and it uses the server's total to decide whether more pages remain. Login and
 * withdraw-success events from EventBus run the same balance-plus-first-page refresh that start-up
 * runs.
 */
package com.lorrilia.mmd.presenter.wallet;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.bean.HttpResponse;
import com.lorrilia.mmd.bean.Page;
import com.lorrilia.mmd.bean.eventbus.pay.WithdrawSucceed;
import com.lorrilia.mmd.bean.eventbus.user.LoginInEvent;
import com.lorrilia.mmd.bean.wallet.WalletHistory;
import com.lorrilia.mmd.bean.wallet.WalletInfo;
import com.lorrilia.mmd.common.rx.RxHelper;
import com.lorrilia.mmd.common.rx.subscriber.ErrorHandleSubscriber;
import com.lorrilia.mmd.common.rx.subscriber.ProgressDialogSubscriber;
import com.lorrilia.mmd.common.utils.EventBusUtils;
import com.lorrilia.mmd.common.utils.ObjectHelper;
import com.lorrilia.mmd.common.utils.TokenUtils;
import com.lorrilia.mmd.iface.OnErrorClickReloadListener;
import com.lorrilia.mmd.presenter.FragmentPresenter;
import com.lorrilia.mmd.view.wallet.MyWalletDelegate;
import com.lorrilia.mmd.view.widget.ErrorView;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyWalletFragmentPresenter
        extends FragmentPresenter<MyWalletDelegate>
        implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener, OnErrorClickReloadListener
        , MyWalletDelegate.OnTabSelectListener
{

    /**
     * Null until a non-empty first history page arrives, when loadHistory creates it; later pages
     * are appended to it. reloadHistory clears it so a new filter or a refresh starts a fresh
     * list.
     */
    private EventAdapter adapter;

    /**
     * Page being requested, counted from 1; kept in step with the "page" entry of params,
     * including the step back after a failed load-more.
     */
    private int page = 1;
    private int pageSize = 15;
    /**
     * Query sent with every history request (page, limit, type); it is reused across calls, so
     * each entry keeps its value until overwritten.
     */
    private HashMap<String, String> params = new HashMap<>();

    @Override
    protected Class<MyWalletDelegate> getDelegateClass()
    {
        return MyWalletDelegate.class;
    }

    @Override
    public void onDestroy()
    {
        EventBusUtils.unregister(this);
        super.onDestroy();
    }

    @Override
    protected void initData()
    {
        super.initData();
        delegate.setOnTabSelectListener(this);
        delegate.getErrorView().setReloadListener(this);
        delegate.setOnClickListeners(this,
                R.id.tv_apply_withdraw, R.id.include_withdraw);
    }

    @Override
    protected void initListeners()
    {
        super.initListeners();
        // Registering before loading means a sticky LoginInEvent already on the bus is delivered
        // at once, running the same two loads as the lines below.
        EventBusUtils.register(this);
        loadBalance();
        reloadHistory(0);
    }

    /**
     * The argument becomes the "type" filter sent to the server, not a tab position; onTabSelected
     * does that mapping. Nulling adapter makes the next successful response build and set a new
     * list instead of appending to the old one.
     */
    public void reloadHistory(int tab)
    {
        adapter = null;
        params.put("page", String.valueOf(this.page = 1));
        params.put("limit", String.valueOf(pageSize));
        params.put("type", String.valueOf(tab));
        loadHistory(false);
    }

    @Override
    public void onReloadClick()
    {
        // Retrying from the error view repeats the current tab selection, so the reload uses the
        // same tab-to-type mapping.
        onTabSelected(delegate.getCurrentTab());
    }

    @Override
    public void onLoadMoreRequested()
    {
        // Pre-increment so the request asks for the next page. A failed load-more steps the
        // counter back.
        params.put("page", String.valueOf(++page));
        loadHistory(true);
    }

    @Override
    public void onTabSelected(int tab)
    {
        // Tab positions map to server types as 0 to 0, 1 to 2, and any other position to 1.
        if (tab == 0) {
            reloadHistory(0);
        }
        else if (tab == 1) {
            reloadHistory(2);
        }
        else {
            reloadHistory(1);
        }
    }

    @Override
    public void onClick(View v)
    {
        if (TokenUtils.hasToken()) {
            // The cast assumes the host is WalletActivityPresenter; the tags pushed here match the
            // cases in its onBackStackTop.
            WalletActivityPresenter activity = ((WalletActivityPresenter) getActivity());
            if (ObjectHelper.isNotEmptyCollection(activity)) {
                switch (v.getId()) {
                    case R.id.include_withdraw:
                        activity.addFragmentWithTitle(
                                new WithdrawHistoryFragmentPresenter()
                                , "THIRD", getString(R.string.user_wallet_withdraw_history));
                        activity.setRightText("");
                        break;
                    case R.id.tv_apply_withdraw:
                        activity.addFragmentWithTitle(
                                new WithdrawFragmentPresenter()
                                , "SECOND", getString(R.string.user_wallet_withdraw));
                        // On the withdraw screen the right-hand text shows the history label,
                        // which WalletActivityPresenter.onClick compares against before opening
                        // the history screen.
                        activity.setRightText(getString(R.string.user_wallet_withdraw_history));
                        break;
                }
            }
        } else {
            delegate.showToastRes(R.string.login_invalid);
        }
    }

    /**
     * Sticky, so a login posted before this presenter registered is still received and the wallet
     * is refreshed for the new session.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEventSticky(LoginInEvent loginInEvent)
    {
        loadBalance();
        reloadHistory(0);
    }

    /**
     * The host activity handles the same event by popping the withdraw screen, so the refreshed
     * summary is what becomes visible.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWithdrawSucceed(WithdrawSucceed withdrawSucceed)
    {
        loadBalance();
        reloadHistory(0);
    }

    private void loadBalance()
    {
        addDisposable(apiService
                .getWalletInfo()
                .compose(RxHelper.applySchedulers())
                .subscribeWith(new ErrorHandleSubscriber<HttpResponse<WalletInfo>>() {
                    @Override
                    protected void onError(int code, String message)
                    {
                        super.onError(code, message);
                        delegate.showToast(message);
                    }

                    @Override
                    public void onNext(HttpResponse<WalletInfo> response)
                    {
                        super.onNext(response);
                        if (ObjectHelper.isNotEmptyCollection(response)) {
                            showWalletInfo(response.getData());
                        }
                    }
                }));
    }

    private void loadHistory(boolean isLoadMore)
    {
        if (TokenUtils.hasToken()) {
            addDisposable(apiService
                    .getWalletHistory(params)
                    .compose(RxHelper.applySchedulers())
                    .subscribeWith(new ProgressDialogSubscriber<HttpResponse<Page<WalletHistory>>>
                            (getActivity(), getString(R.string.load)) {

                        @Override
                        protected boolean shouldShowDialog()
                        {
                            // The dialog shows only for a first-page load, so reaching the end of
                            // the list does not block the screen.
                            return !isLoadMore;
                        }

                        @Override
                        protected void onError(int code, String message)
                        {
                            super.onError(code, message);
                            delegate.showToast(message);
                            // Only a failed first page switches to the error view; a failed later
                            // page keeps the rows already shown.
                            if (page == 1) {
                                ((ErrorView) delegate.getErrorView()).showErrorCode(code);
                            }
                            // Undoes the pre-increment so the retry asks for the same page, e.g. a
                            // failure on page 3 sets page back to 2 and the next load-more asks
                            // for 3 again.
                            if (isLoadMore && adapter != null) {
                                params.put("page", String.valueOf(--page));
                                adapter.loadMoreFail();
                            }
                        }

                        @Override
                        public void onNext(HttpResponse<Page<WalletHistory>> response)
                        {
                            super.onNext(response);
                            if (ObjectHelper.isNotEmptyCollection(response)) {
                                List<WalletHistory> data = response.getData().getData();
                                // An empty first page shows the error view as the empty state; an
                                // empty later page falls through and appends nothing.
                                if (!ObjectHelper.isNotEmptyCollection(data) && page == 1) {
                                    delegate.getErrorView().showError();
                                }
                                else {
                                    delegate.getErrorView().hideError();
                                    if (adapter == null) {
                                        adapter = new EventAdapter(data);
                                        adapter.setOnLoadMoreListener(MyWalletFragmentPresenter.this,
                                                (RecyclerView) delegate.getView(R.id.rv_wallet));
                                        delegate.setAdapter(adapter);
                                    } else {
                                        if (isLoadMore) {
                                            // loaded is read before addData, so total - loaded is
                                            // what remained before this page arrived. With total
                                            // 40 and pageSize 15, page 2 sees 40 - 15 = 25 > 15
                                            // and stays open; page 3 sees 40 - 30 = 10 and ends
                                            // loading.
                                            int total = response.getData().getTotal();
                                            int loaded = adapter.getData().size();
                                            adapter.addData(data);
                                            if (total - loaded > pageSize) {
                                                adapter.loadMoreComplete();
                                            }
                                            else {
                                                adapter.loadMoreEnd();
                                            }
                                        } else {
                                            if (ObjectHelper.isNotEmptyCollection(data)) {
                                                adapter.replaceData(data);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }));
        } else {
            delegate.showToastRes(R.string.login_invalid);
        }
    }

    private void showWalletInfo(WalletInfo walletInfo)
    {
        if (ObjectHelper.isNotEmptyCollection(walletInfo)) {
            delegate.setBalance(walletInfo.getBalance());
            delegate.setEarnings(walletInfo.getTotalMakePrice());
            delegate.setWithdrawTotal(walletInfo.getTotalPayPrice());
        }
    }

    private class EventAdapter extends BaseQuickAdapter<WalletHistory, BaseViewHolder> {

        EventAdapter(@Nullable List<WalletHistory> data)
        {
            super(R.layout.item_user_my_wallet_content, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, WalletHistory item)
        {
            convertHistory(helper, item);
        }

        protected void convertHistory(BaseViewHolder helper, WalletHistory item)
        {
            helper.setText(R.id.tv_time, item.getCreateTime());
            helper.setText(R.id.tv_event, item.getRemark());
            double consume = item.getPrice();
            // Negative amounts already carry their minus sign; zero and positive amounts get a
            // plus, e.g. -5.0 shows "-5.0" and 12.5 shows "+12.5".
            helper.setText(R.id.tv_money, consume < 0 ? String.valueOf(consume) : "+" + consume);
        }
    }
}
