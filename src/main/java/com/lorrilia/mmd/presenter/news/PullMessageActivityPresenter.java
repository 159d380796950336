/*
 * Shows the user's message list one page at a time. onPostCreate sets page 1 and the limit, then
 * loadMessages fetches the list, and handleMessages either builds the MessageAdapter, appends a
 * page it loaded for load-more, or replaces the rows. Pull-to-refresh and the error view's reload
 * both reset page to 1 and null the adapter, so the next response builds a fresh list. Load-more
 * increments page, and onFailure rolls it back if the request fails. Tapping a row marks it read
 * locally, then opens a screen chosen by the message types. The menu can mark all messages read,
 * or delete all of them after a confirmation dialog.
 */
package com.lorrilia.mmd.presenter.news;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.bean.HttpResponse;
import com.lorrilia.mmd.bean.Page;
import com.lorrilia.mmd.bean.eventbus.news.MsgUnRead;
import com.lorrilia.mmd.bean.news.News;
import com.lorrilia.mmd.common.rx.RxHelper;
import com.lorrilia.mmd.common.rx.subscriber.ErrorHandleSubscriber;
import com.lorrilia.mmd.common.rx.subscriber.ProgressDialogSubscriber;
import com.lorrilia.mmd.common.utils.DateUtils;
import com.lorrilia.mmd.common.utils.EventBusUtils;
import com.lorrilia.mmd.common.utils.ObjectHelper;
import com.lorrilia.mmd.iface.OnErrorClickReloadListener;
import com.lorrilia.mmd.presenter.ActivityPresenter;
import com.lorrilia.mmd.presenter.cashout.CreditCardCashOutIndexActivityPresenter;
import com.lorrilia.mmd.presenter.loans.ReturnCashActivityPresenter;
import com.lorrilia.mmd.presenter.wallet.WalletActivityPresenter;
import com.lorrilia.mmd.view.news.PullMessageDelegate;
import com.lorrilia.mmd.view.widget.ErrorView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class PullMessageActivityPresenter extends ActivityPresenter<PullMessageDelegate> implements
        SwipeRefreshLayout.OnRefreshListener
        , BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener, OnErrorClickReloadListener {

    /**
     * Page number sent as the "page" parameter. It is 1 for the first load and every refresh, and
     * it goes up by one for each load-more request.
     */
    private int page = 1;
    /**
     * Rows per page. It is sent once as "limit" and is also used in handleMessages to decide
     * whether more pages remain.
     */
    private int pageSize = 10;
    /**
     * Query map shared by every loadMessages call. "limit" is put only in onPostCreate and stays
     * in the map, while "page" is overwritten before each request.
     */
    private HashMap<String, String> params = new HashMap<>();
    /**
     * Null until a first-page response with rows arrives. onRefresh sets it back to null, so the
     * next response creates and attaches a new adapter instead of appending to the old one.
     */
    private MessageAdapter messageAdapter;

    @Override protected Class<PullMessageDelegate> getDelegateClass() { return PullMessageDelegate.class; }

    @Override protected void initData() {
        super.initData();
        delegate.setOnRefreshListener(this);
        delegate.getErrorView().setReloadListener(this);
    }

    @Override protected void onDestroy() {
        // A sticky MsgUnRead is posted on every exit from this screen, before the superclass
        // teardown runs.
        EventBusUtils.postSticky(new MsgUnRead());
        super.onDestroy();
    }

    @Override public void onReloadClick() { onRefresh(); }

    @Override public void onRefresh() {
        // With no adapter, handleMessages takes its creation branch, so a refresh rebuilds the
        // list rather than appending to it.
        messageAdapter = null;
        // The assignment inside the call resets the page field to 1 and writes it into the map in
        // one step.
        params.put("page", String.valueOf(page = 1));
        loadMessages(false);
    }

    @Override public void onLoadMoreRequested() {
        // page is incremented before the request. If the request fails, onFailure decrements it,
        // so the next attempt asks for the same page again.
        params.put("page", String.valueOf(++page));
        loadMessages(true);
    }

    @Override protected void onPostCreate() {
        super.onPostCreate();
        // limit is put only here. Later refreshes and load-more calls reuse this map entry.
        params.put("page", String.valueOf(page = 1));
        params.put("limit", String.valueOf(pageSize));
        loadMessages(false);
    }

    @Override public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        News news = (News) adapter.getItem(position);
        // A null item is ignored, so nothing is marked and no screen opens.
        if (ObjectHelper.isNotEmptyCollection(news)) {
            // The row is marked read only in local memory. Status 1 hides the unread dot in
            // bindItem, and notifyDataSetChanged redraws the row.
            news.setStatus(1);

            adapter.notifyDataSetChanged();
            //消息 带点击跳转
            if (news.getType() == 1) {
                // For type 1 messages, getMessageDetail is requested with the id before
                // navigating. The response is not used on this screen.
                deleteMessage(news.getId());
                // The inner message type picks the target. 0, 1 and 11 open the wallet; 30 and 31
                // first run openCashOut's check; 10 opens ReturnCashActivityPresenter. Any other
                // value opens nothing.
                switch (news.getMessage().getType()) {
                    case 0:
                    case 1:
                    case 11: {
                        Intent intent = new Intent(this, WalletActivityPresenter.class);
                        startActivity(intent);
                        break;
                    }
                    case 30:
                    case 31: {
                        openCashOut();
                        break;
                    }
                    case 10: {
                        Intent intent = new Intent(this, ReturnCashActivityPresenter.class);
                        startActivity(intent);
                        break;
                    }
                }
            }
            //普通消息 查看详情
            else {
                // The detail screen reads the id back as a string extra under this same key.
                Intent intent = new Intent(this, PullMessageDetailActivityPresenter.class);
                intent.putExtra("intent_id_key", String.valueOf(news.getId()));
                startActivity(intent);
            }
        }
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_delete: {
                // deleteAllMessages runs only when the positive button is pressed. Cancel just
                // dismisses the dialog.
                new MaterialDialog.Builder(this)
                        .content("确定删除全部消息吗?")
                        .negativeText(R.string.cancel)
                        .positiveText(R.string.enter)
                        .positiveColorRes(R.color.colorAccent)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override public void onClick(@NonNull MaterialDialog dialog, @NonNull
                                    DialogAction which) { deleteAllMessages(); }
                        })
                        .show();
                break;
            }
            case R.id.action_read: {
                markAllAsRead();
                break;
            }
        }
        // Both handled and unhandled items are passed on to the superclass afterwards.
        return super.onOptionsItemSelected(item);
    }

    //查询消息列表
    private void loadMessages(final boolean loadMore) {
        // loadMore tells the callbacks what kind of load this is. For a first-page load the
        // spinner starts and the error view may show. For load-more the new rows are appended, and
        // a failure is rolled back.
        addDisposable(apiService.getMessageList(params)
                .compose(RxHelper.applySchedulers())
                .subscribeWith(new ErrorHandleSubscriber() {

                    @Override public void onNext(Object o) { handleMessages((HttpResponse<Page<News>>) o); }

                    @Override protected void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        delegate.showToast(message);
                        // Only a first-page failure shows the error view with the code. For a
                        // load-more failure, page is decremented and the adapter's load-more
                        // footer shows its failed state.
                        if (page == 1) ((ErrorView) delegate.getErrorView()).showErrorCode(code);
                        if (loadMore && messageAdapter != null) { page--; messageAdapter.loadMoreFail(); }
                    }

                    @Override protected void onRequestStart() {
                        super.onRequestStart();
                        // The refresh indicator is started only for first-page loads, and onFinish
                        // always stops it.
                        if (!loadMore) delegate.startRefresh();
                    }

                    // Stops the refresh indicator whenever the base subscriber calls onFinish.
                    @Override public void onFinish() { super.onFinish(); delegate.stopRefresh(); }

                    public void handleMessages(HttpResponse<Page<News>> response) {
                        super.onNext(response);
                        // A response that fails the non-empty check changes nothing on screen.
                        if (ObjectHelper.isNotEmptyCollection(response)) {
                            List<News> list = response.getData().getData();
                            // An empty list on page 1 shows the error view and leaves any existing
                            // rows in place. An empty later page falls through and appends
                            // nothing.
                            if (!ObjectHelper.isNotEmptyCollection(list) && page == 1) { delegate.getErrorView().showError(); return; }
                            delegate.getErrorView().hideError();
                            // The first response with rows creates the adapter. Load-more is bound
                            // to the rv_content RecyclerView, and row taps come back to
                            // onItemClick.
                            if (messageAdapter == null) {
                                messageAdapter = new MessageAdapter(list);
                                messageAdapter.setOnLoadMoreListener(PullMessageActivityPresenter.this, (RecyclerView) delegate.getView
                                        (R.id.rv_content));
                                messageAdapter.setOnItemClickListener(PullMessageActivityPresenter.this);
                                delegate.setAdapter(messageAdapter);
                            } else {
                                if (loadMore) {
                                    // currSize is taken before addData. For example, with total 25
                                    // and 10 rows shown, 15 > 10 keeps loading; on the next page
                                    // 25 - 20 = 5 < 10 ends it.
                                    int totalSize = response.getData().getTotal();
                                    int currSize = messageAdapter.getData().size();
                                    messageAdapter.addData(list);
                                    if (totalSize - currSize > pageSize) { messageAdapter.loadMoreComplete(); }
                                    else { messageAdapter.loadMoreEnd(); }
                                } else {
                                    // Rows are replaced only when the list is non-empty. The empty
                                    // page-1 case already returned above.
                                    if (ObjectHelper.isNotEmptyCollection(list)) messageAdapter.replaceData(list);
                                }
                            }
                        }
                    }
                }));
    }

    /**
     * Sends getMessageDetail for the id. The response goes only to the base subscriber, and a
     * failure shows no toast.
     */
    private void deleteMessage(int id) {
        addDisposable(apiService.getMessageDetail(String.valueOf(id))
                .compose(RxHelper.applySchedulers())
                .subscribeWith(new ErrorHandleSubscriber() {

                    @Override public void onNext(Object o) { handleDelete((HttpResponse<News>) o); }

                    public void handleDelete(HttpResponse<News> response) {
                        super.onNext(response);
                    }
                }));
    }

    //标记所有为已读
    private void markAllAsRead() {
        addDisposable(apiService.readAllMessages()
                .compose(RxHelper.applySchedulers())
                .subscribeWith(new ErrorHandleSubscriber() {

                    @Override public void onNext(Object o) { handleMarkRead((HttpResponse) o); }

                    @Override protected void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        delegate.showToast(message);
                    }

                    public void handleMarkRead(HttpResponse response) {
                        super.onNext(response);
                        // After a successful mark-all, the list reloads from page 1 so the rows
                        // come back with their new read status.
                        onRefresh();
                    }
                }));
    }

    //删除所有消息
    private void deleteAllMessages() {
        addDisposable(apiService.deleteAllMessages()
                .compose(RxHelper.applySchedulers())
                .subscribeWith(new ErrorHandleSubscriber() {

                    @Override public void onNext(Object o) { handleDeleteAll((HttpResponse) o); }

                    @Override protected void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        delegate.showToast(message);
                    }

                    public void handleDeleteAll(HttpResponse response) {
                        super.onNext(response);
                        // The rows are cleared and the error view is shown only if an adapter
                        // exists. If there is none, the screen is left as it is.
                        if (ObjectHelper.isNotEmptyCollection(messageAdapter)) {
                            messageAdapter.replaceData(new ArrayList<News>());
                            delegate.getErrorView().showError();
                        }
                    }
                }));
    }

    private void openCashOut() {
        addDisposable(apiService.checkCashOut()
                .compose(RxHelper.applySchedulers())
                .subscribeWith(new ProgressDialogSubscriber(this) {
                    // Forces the progress dialog to show while the cash-out check runs.
                    @Override protected boolean shouldShowDialog() { return true; }

                    @Override public void onNext(Object o) { handleOpenCashOut((HttpResponse) o); }

                    @Override protected void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        // Shows a fixed message in place of the server's message.
                        delegate.showToast("网络异常无法跳转，请稍后重试");
                    }

                    public void handleOpenCashOut(HttpResponse response) {
                        super.onNext(response);
                        // Navigation happens only after the check succeeds. The response body
                        // itself is not inspected.
                        startActivity(CreditCardCashOutIndexActivityPresenter.newIntent(PullMessageActivityPresenter.this));
                    }
                }));
    }

    @Override protected int getTitleResId() { return R.string.home_message; }

    @Override protected boolean showHomeAsUp() { return true; }

    /**
     * Binds each News row to the item_pull_message layout through bindItem.
     */
    private class MessageAdapter extends BaseQuickAdapter<News, BaseViewHolder> {

        MessageAdapter(@Nullable List<News> data) {super(R.layout.item_pull_message, data);}

        /**
         * Same calendar year and day of year gives "今天 H:mm" with a 24-hour clock, for example 今天
         * 14:30. Any other day uses the full date pattern.
         */
        private String formatTime(long time) {
            String timeStr;
            Calendar current = Calendar.getInstance();
            Calendar message = Calendar.getInstance();
            message.setTime(new Date(time));
            if (current.get(Calendar.YEAR) == message.get(Calendar.YEAR)
                    && current.get(Calendar.DAY_OF_YEAR) == message.get(Calendar.DAY_OF_YEAR)) {
                int minute = message.get(Calendar.MINUTE);
                // Minutes are zero-padded but hours are not. For example, 9 hours and 5 minutes
                // shows as "今天 9:05", not 09:05.
                timeStr = "今天 " + message.get(Calendar.HOUR_OF_DAY) + ":" + (minute < 10 ? "0" : "") + minute;
            } else {
                timeStr = DateUtils.formatDate(time, "yyyy-MM-dd HH:mm");
            }
            return timeStr;
        }

        protected void bindItem(BaseViewHolder holder, News news) {
            // A message with no body stops binding at the first access, and the row's texts are
            // cleared.
            try {
                // Type 0 rows show the image and the short oneWord text. Other types hide the
                // image and show the full content.
                boolean active = news.getType() == 0;
                // The unread dot is visible only while status is 0. onItemClick sets the status to
                // 1.
                holder.setVisible(R.id.iv_read, news.getStatus() == 0);
                holder.getView(R.id.iv_img).setVisibility(active ? View.VISIBLE : View.GONE);
                holder.setText(R.id.tv_title, news.getMessage().getTitle());
                holder.setText(R.id.tv_desc, active ? news.getMessage().getOneWord() : news.getMessage().getContent());
                // createdAt is in seconds and is widened to long before multiplying, so the
                // millisecond value cannot overflow an int. For example, 1,700,000,000 becomes
                // 1,700,000,000,000.
                holder.setText(R.id.tv_date, formatTime(((long) news.getCreatedAt()) * 1000));

                if (active) {
                    // Glide is given the activity, so the image load follows the activity's
                    // lifecycle.
                    Glide.with(PullMessageActivityPresenter.this)
                            .load(news.getMessage().getImg())
                            .into(((ImageView) holder.getView(R.id.iv_img)));
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
                holder.setText(R.id.tv_title, "");
                holder.setText(R.id.tv_desc, "");
                holder.setText(R.id.tv_date, "");
            }
        }

        @Override protected void convert(BaseViewHolder helper, News item) { bindItem(helper, item); }
    }
}
