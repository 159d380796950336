/*
 * Shows the user's clock-in records page by page, with totals above the list, and links to the
 * wallet. The first page loads in initData with a progress dialog. Scrolling to the end bumps
 * pageNum and loads the next page without a dialog, while the error view's reload and a sticky
 * login event both go back to page 1. Every request sends the shared requestParams map, whose
 * "page" entry is rewritten before each call. The first successful response with rows builds the
 * adapter and the statistics through showSummary; later responses append rows to that adapter or
 * replace them.
 */
package com.lorrilia.mmd.presenter.clockin;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.bean.HttpResponse;
import com.lorrilia.mmd.bean.clockin.ClockInHistory;
import com.lorrilia.mmd.bean.clockin.ClockInHistoryContent;
import com.lorrilia.mmd.common.rx.RxSchedulers;
import com.lorrilia.mmd.common.rx.subscriber.ProgressSubscriber;
import com.lorrilia.mmd.common.util.EventBusHelper;
import com.lorrilia.mmd.common.util.ObjectUtils;
import com.lorrilia.mmd.common.util.TokenManager;
import com.lorrilia.mmd.iface.OnErrorClickReloadListener;
import com.lorrilia.mmd.presenter.ActivityPresenter;
import com.lorrilia.mmd.presenter.wallet.WalletActivityPresenter;
import com.lorrilia.mmd.view.clockin.ClockInHistoryDelegate;
import com.lorrilia.mmd.view.widget.ErrorView;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 功能：打卡记录列表
 */

public class ClockInHistoryActivityPresenter extends ActivityPresenter<ClockInHistoryDelegate>
        implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener, OnErrorClickReloadListener {

    /**
     * Page last requested. It is raised before a load-more request and lowered again if that
     * request fails, so a retry asks for the same page.
     */
    private int pageNum = 1;
    /**
     * Sent with every history request; only the "page" entry is put here, and it is overwritten
     * before each call.
     */
    private HashMap<String, String> requestParams = new HashMap<>();
    /**
     * Stays null until showSummary runs, which also wires load-more to the list; after that,
     * responses only change its rows, so the statistics are not set again.
     */
    private HistoryAdapter adapter;

    @Override
    protected Class<ClockInHistoryDelegate> getDelegateClass() {
        return ClockInHistoryDelegate.class;
    }

    @Override
    protected void initView() {
        super.initView();
        delegate.setOnClickListeners(this, R.id.tv_my_wallet);
        delegate.getErrorView().setReloadListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        // Registered here and unregistered in onDestroy, so the sticky login event is only
        // received while this screen exists.
        EventBusHelper.registerIfAbsent(this);
        requestParams.put("page", String.valueOf(pageNum));
        loadHistory(false);
    }

    @Override
    public void onDestroy() {
        EventBusHelper.unregisterIfRegistered(this);
        super.onDestroy();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEventSticky(String event) {
        // Only the login-succeeded string triggers a reload from page 1; any other sticky string
        // is ignored.
        if (TextUtils.equals("user_login_succeed", event))
            onReloadClick();
    }

    @Override
    public void onLoadMoreRequested() {
        // Pre-increment: with pageNum at 1 the request asks for page 2.
        requestParams.put("page", String.valueOf(++pageNum));
        loadHistory(true);
    }

    @Override
    public void onReloadClick() {
        // Assigns 1 to pageNum and writes it into the map in one step, so the response takes the
        // first-page branches.
        requestParams.put("page", String.valueOf(pageNum = 1));
        loadHistory(false);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.tv_my_wallet:
                // Without a login the wallet screen is not opened and a toast is shown instead.
                if (!TokenManager.isLoggedIn()) {
                    delegate.showToastRes(R.string.login_invalid);
                    return;
                }
                startActivity(new Intent(this, WalletActivityPresenter.class));
                break;
        }
    }

    /**
     * loadMore selects the quiet mode: no progress dialog, rows appended rather than replaced, and
     * the page number rolled back on failure.
     */
    private void loadHistory(boolean loadMore) {
        addDisposable(apiService.getClockInHistory(requestParams).compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ProgressSubscriber<HttpResponse<ClockInHistory>>(
                this, getString(R.string.load)) {
            @Override
            protected boolean shouldShowDialog() {
                return !loadMore;
            }

            @Override
            public void onNext(HttpResponse<ClockInHistory> history) {
                super.onNext(history);
                if (ObjectUtils.isNotNull(history)) {
                    List<ClockInHistoryContent> list = history.getData().getRows();
                    // no records on the first page: show the empty state
                    if (!ObjectUtils.isNotEmpty(list) && pageNum == 1) {
                        delegate.getErrorView().showError();
                        return;
                    }
                    delegate.getErrorView().hideError();
                    int pages = history.getData().getTotalPage();
                    // The first response to reach here creates the adapter from its own rows and
                    // shows the totals; it calls neither loadMoreEnd nor loadMoreComplete.
                    if (adapter == null) showSummary(history.getData());
                    else {
                        // A reload with an existing adapter swaps in the new first page instead of
                        // appending.
                        if (loadMore) {
                            adapter.addData(list);
                            // Once the appended page is the last one, for example pageNum 3 of 3,
                            // the footer shows the end state; otherwise it is reset so another
                            // page can be requested.
                            if (pageNum >= pages)
                                adapter.loadMoreEnd();
                            else adapter.loadMoreComplete();
                        } else adapter.replaceData(list);
                    }
                }
            }

            @Override
            protected void onFailureMessage(int code, String message) {
                super.onFailureMessage(code, message);
                // Only a failing first page shows the error view with the code; failures on later
                // pages keep the rows already shown.
                if (pageNum == 1) ((ErrorView) delegate.getErrorView()).showErrorCode(code);
                delegate.showToast(message);
                if (loadMore) {
                    // Undoes the increment from onLoadMoreRequested, so the next attempt asks for
                    // the same page again.
                    pageNum--;
                    if (adapter != null) adapter.loadMoreFail();
                }
            }
        }));
    }

    private void showSummary(ClockInHistory model) {
        if (ObjectUtils.isNotNull(model)) {
            double roomPrice = model.getTotalJoinPrice();
            double redPrice = model.getTotalMakePrice();
            int totalCount = model.getTotal();
            delegate.setStatistics(roomPrice, redPrice, totalCount);
            // The adapter starts with this response's rows; the RecyclerView is looked up in the
            // delegate so load-more fires when it scrolls to the end.
            adapter = new HistoryAdapter(R.layout.item_clockin_my_history_content, model.getRows());
            adapter.setOnLoadMoreListener(this, (RecyclerView) delegate.getView(R.id.rv_history));
            delegate.setHistoryAdapter(adapter);
        }
    }

    private class HistoryAdapter extends BaseQuickAdapter<ClockInHistoryContent, BaseViewHolder> {

        HistoryAdapter(int layoutResId, @Nullable List<ClockInHistoryContent> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ClockInHistoryContent item) {
            helper.setText(R.id.tv_date, item.getJoinDate());
            helper.setText(R.id.tv_session, item.getTimeType());
            helper.setText(R.id.tv_out, String.valueOf(item.getJoinPrice()));
            try {
                String resultText;
                // click arrives as a string; a non-numeric value throws and is caught below,
                // leaving the result and amount views as they were.
                int clickResult = Integer.parseInt(item.getClick());
                double redPrice = item.getMakePrice();
                // Codes: -1 in progress, 0 failed, 1 succeeded; any other number counts as not
                // started.
                if (clickResult == -1) resultText = "进行中";
                else if (clickResult == 0) resultText = "失败";
                else if (clickResult == 1) resultText = "成功";
                else resultText = "未开始";
                // A makePrice of -1 shows a coming-soon text, 0 shows "0", and anything else its
                // decimal form, so 2.5 gives "2.5".
                String redText = redPrice == -1 ? "敬请期待" : redPrice == 0 ? "0" : String.valueOf(redPrice);
                // Pending states show as text and finished ones as an icon, error for a failure
                // and correct for a success; click "1" hides tv_result and shows the correct icon.
                if ("进行中".equals(resultText) || "未开始".equals(resultText)) {
                    setViewVisible(helper, R.id.tv_result, true);
                    setViewVisible(helper, R.id.iv_result, false);
                    helper.setText(R.id.tv_result, resultText);
                } else {
                    setViewVisible(helper, R.id.tv_result, false);
                    setViewVisible(helper, R.id.iv_result, true);
                    helper.setImageResource(R.id.iv_result, "失败".equals(resultText) ?
                            R.drawable.ic_clockin_history_error : R.drawable.ic_clockin_history_correct);
                }
                helper.setText(R.id.tv_in, redText);
            } catch (ClassCastException | NumberFormatException e) {
                e.printStackTrace();
            }
        }

        private void setViewVisible(BaseViewHolder helper, int id, boolean visible) {
            // Hidden views use GONE, so they take no space in the row.
            helper.getView(id).setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected int getTitleResId() {
        return R.string.clockin_my_histoty;
    }

    @Override
    protected boolean showHomeAsUp() {
        return true;
    }
}
