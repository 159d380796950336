/*
 * Shows a fragment's paged list of card application records, and opens a record's detail page in a
 * web screen. A single params map carries the query: initListeners sets page and limit and fetches
 * page 1, refresh resets page to 1 and drops the adapter so the next result builds a new adapter
 * and swipe helper, and load-more raises the page before fetching. A swiped row and clear-all both
 * go through deleteCard, whose success callback edits the adapter's list in place. The adapter,
 * currentPage and params are shared by every request callback, so each callback reads them as they
 * stand when the response arrives.
 */
package com.lorrilia.mmd.presenter.card;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.bean.HttpResponse;
import com.lorrilia.mmd.bean.Page;
import com.lorrilia.mmd.bean.card.CardsHistory;
import com.lorrilia.mmd.bean.card.CardsHistoryID;
import com.lorrilia.mmd.common.rx.RxHelper;
import com.lorrilia.mmd.common.rx.subscriber.ErrorHandleSubscriber;
import com.lorrilia.mmd.common.utils.ObjectHelper;
import com.lorrilia.mmd.common.utils.ParamsUtils;
import com.lorrilia.mmd.iface.Clearable;
import com.lorrilia.mmd.iface.OnErrorClickReloadListener;
import com.lorrilia.mmd.presenter.FragmentPresenter;
import com.lorrilia.mmd.presenter.common.WebActivityPresenter;
import com.lorrilia.mmd.view.common.RefreshListDelegate;
import com.lorrilia.mmd.view.widget.ErrorView;
import com.lorrilia.mmd.view.widget.RecyclerViewSwipeHelperCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Deprecated
public class ApplyHistoryOfCardsFragmentPresenter extends FragmentPresenter<RefreshListDelegate> implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener, Clearable, OnErrorClickReloadListener {

    /**
     * Null until the first result that has rows, and set back to null by onRefresh so the next
     * result rebuilds it.
     */
    private CardsAdapter adapter;
    /**
     * Kept so the previous helper can be detached before a new one is attached; without that, two
     * helpers would react to swipes on the same RecyclerView.
     */
    private ItemTouchHelper touchHelper;
    /**
     * Query map reused by every list request; only page is rewritten per fetch, and limit stays as
     * set in initListeners.
     */
    private HashMap<String, String> params = new HashMap<>();
    /**
     * One-based page number, raised before a load-more request and lowered again if that request
     * fails.
     */
    private int currentPage = 1;
    /**
     * Sent as limit and also used in the check that decides whether more pages remain.
     */
    private int pageSize = 10;

    @Override
    protected Class<RefreshListDelegate> getDelegateClass() {
        return RefreshListDelegate.class;
    }

    @Override
    protected void initData() {
        super.initData();
        delegate.setOnRefreshListener(this);
        delegate.getErrorView().setReloadListener(this);
    }

    /**
     * Retrying from the error view restarts from page 1, exactly as a pull-to-refresh does.
     */
    @Override
    public void onReloadClick() {
        onRefresh();
    }

    /**
     * Only CardsHistoryID items respond; a record without a lookUrl shows a toast instead of
     * opening an empty web page.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Object o = adapter.getData().get(position);
        if (o instanceof CardsHistoryID) {
            CardsHistoryID history = (CardsHistoryID) o;
            if (!TextUtils.isEmpty(history.getCard().getLookUrl())) {
                Intent intent = new Intent(getActivity(), WebActivityPresenter.class);
                intent.putExtra("intent_url", history.getCard().getLookUrl());
                intent.putExtra("intent_title_id", R.string.card_apply_detail);
                startActivity(intent);
            }else{
                delegate.showToast("没有更多详情");
            }
        }
    }

    /**
     * Pre-increment, so after page 1 the request asks for page 2; a failure rolls currentPage back
     * in loadCards.onError.
     */
    @Override
    public void onLoadMoreRequested() {
        params.put("page", String.valueOf(++currentPage));
        loadCards(true);
    }

    @Override
    public void onRefresh() {
        // Nulling the adapter sends the next result down the build path, which also replaces the
        // swipe helper, rather than down the replaceData path.
        adapter = null;
        params.put("page", String.valueOf(currentPage = 1));
        loadCards(false);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // First fetch of the screen; limit is put only here, and later requests keep it because
        // params is never cleared.
        params.put("page", String.valueOf(currentPage = 1));
        params.put("limit", String.valueOf(pageSize));
        loadCards(false);
    }

    @Override
    public void clear() {
        // The id "all" asks the server to delete every record, and position -1 marks this case for
        // the callbacks below.
        deleteCard("all", -1);
    }

    /**
     * Deletes one record by id, or all of them when cardId is "all". The list is changed only
     * after the server answers, and position serves only to tell a swipe (any value other than -1)
     * from clear-all.
     */
    private void deleteCard(final String cardId, final int position) {
        addDisposable(apiService.deleteCardHistory(ParamsUtils.buildMap(new String[]{"id"}, new String[]{cardId}))
                .compose(RxHelper.applySchedulers())
                .subscribeWith(new ErrorHandleSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((HttpResponse) o);
                    }

                    public void handleResult(HttpResponse result) {
                        super.onNext(result);
                        // Only a clear-all empties the list and shows the empty view; a single-row
                        // delete removes the row holding the deleted id.
                        if ("all".equals(cardId)) {
                            // Nothing is cleared on screen unless ObjectHelper reports the adapter
                            // as non-empty.
                            if (ObjectHelper.isNotEmptyCollection(adapter)) {
                                adapter.replaceData(new ArrayList());
                                delegate.getErrorView().showError();
                            }
                        } else if (ObjectHelper.isNotEmptyCollection(adapter) && position != -1) {
                            List data = adapter.getData();
                            // The row is found by id rather than by the swiped position, and the
                            // loop stops at the first match.
                            for (int i = 0; i < data.size(); i++) {
                                // Every element is cast to CardsHistoryID, so the list must hold
                                // only those.
                                if (cardId.equals(String.valueOf(((CardsHistoryID) data.get(i)).getId()))) {
                                    data.remove(i);
                                    // Notifying after the removal keeps the RecyclerView animation
                                    // in step with the adapter's list.
                                    adapter.notifyItemRemoved(i);
                                    break;
                                }
                            }
                        }
                    }

                    @Override
                    protected void onError(int code, String message) {
                        super.onError(code, message);
                        delegate.showToast(message);
                        // A failed single-row delete redraws the list so the swiped row comes back.
                        if (ObjectHelper.isNotEmptyCollection(adapter) && position != -1) {
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                }));
    }

    /**
     * loadMore picks between appending a page and replacing the list, and also decides whether the
     * refresh spinner is shown.
     */
    private void loadCards(final boolean loadMore) {
        addDisposable(apiService.getCardHistoryList(params)
                .compose(RxHelper.applySchedulers())
                .subscribeWith(new ErrorHandleSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((HttpResponse<Page<CardsHistoryID>>) o);
                    }

                    @Override
                    protected void onError(int code, String message) {
                        super.onError(code, message);
                        delegate.showToast(message);
                        // The error page appears only for a failed first page; a failed later page
                        // keeps its rows and shows just the toast.
                        if (currentPage == 1) {
                            ((ErrorView) delegate.getErrorView()).showErrorCode(code);
                        }
                        if (loadMore) {
                            // Rolling back means the next load-more asks for the same page again:
                            // if page 3 fails, currentPage returns to 2 and the retry requests 3.
                            currentPage--;
                            if (adapter != null) {
                                adapter.loadMoreFail();
                            }
                        }
                    }

                    @Override
                    protected void onRequestStart() {
                        super.onRequestStart();
                        // Load-more has its own footer in the adapter, so only first loads and
                        // refreshes start the spinner.
                        if (!loadMore) {
                            delegate.startRefresh();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        delegate.stopRefresh();
                    }

                    public void handleResult(HttpResponse<Page<CardsHistoryID>> result) {
                        super.onNext(result);
                        // A response that ObjectHelper reports as empty changes nothing on screen.
                        if (ObjectHelper.isNotEmptyCollection(result)) {
                            List<CardsHistoryID> cards = result.getData().getData();
                            // An empty later page does not reach the empty view; it falls through
                            // to the load-more check below.
                            if (!ObjectHelper.isNotEmptyCollection(cards) && currentPage == 1) {
                                delegate.getErrorView().showError();
                                return;
                            }
                            delegate.getErrorView().hideError();
                            // A null adapter means a first load or a refresh, so the adapter,
                            // click and load-more listeners, and swipe helper are all built
                            // together here.
                            if (adapter == null) {
                                RecyclerView rvContent = delegate.getView(R.id.rv_content);
                                adapter = new CardsAdapter(cards);
                                adapter.setOnLoadMoreListener(ApplyHistoryOfCardsFragmentPresenter.this, rvContent);
                                adapter.setOnItemClickListener(ApplyHistoryOfCardsFragmentPresenter.this);
                                // The swipe callback gets the same cards list the adapter was
                                // built with, and each swipe hands the item's id and position to
                                // deleteCard.
                                RecyclerViewSwipeHelperCallback callback = new RecyclerViewSwipeHelperCallback<CardsHistoryID>(cards) {
                                    @Override
                                    public void onItemSwiped(int pos, CardsHistoryID object) {
                                        deleteCard(String.valueOf(object.getId()), pos);
                                    }
                                };
                                // Detaching the previous helper stops it from handling swipes on
                                // rvContent before the new one is attached.
                                if (touchHelper != null) {
                                    touchHelper.attachToRecyclerView(null);
                                }
                                touchHelper = new ItemTouchHelper(callback);
                                touchHelper.attachToRecyclerView(rvContent);
                                delegate.setAdapter(adapter);
                            } else {
                                if (loadMore) {
                                    int total = result.getData().getTotal();
                                    // Size is read before the new page is added, so the check
                                    // compares what the server still had beyond the previous pages
                                    // with a full page; with total 35 and 20 shown, 15 > 10 keeps
                                    // load-more open, with total 25 and 20 shown, 5 < 10 ends it.
                                    int currentSize = adapter.getData().size();
                                    adapter.addData(cards);
                                    if (total - currentSize > pageSize) {
                                        adapter.loadMoreComplete();
                                    } else {
                                        adapter.loadMoreEnd();
                                    }
                                } else {
                                    // An empty page leaves the rows already shown unchanged
                                    // instead of blanking the list.
                                    if (ObjectHelper.isNotEmptyCollection(cards)) {
                                        adapter.replaceData(cards);
                                    }
                                }
                            }
                        }
                    }
                }));
    }

    /**
     * Raw adapter over the item_cards_history layout; convert casts every item to CardsHistoryID.
     */
    private class CardsAdapter extends BaseQuickAdapter {
        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            bindCard(helper, ((CardsHistoryID) item));
        }

        CardsAdapter(@Nullable List<CardsHistoryID> data) {
            super(R.layout.item_cards_history, data);
        }

        protected void bindCard(BaseViewHolder holder, CardsHistoryID item) {
            // The logo and name come from the nested CardsHistory, not from the record itself.
            CardsHistory card = item.getCard();
            Glide.with(ApplyHistoryOfCardsFragmentPresenter.this)
                    .load(card.getImg())
                    .into(((ImageView) holder.getView(R.id.iv_logo)));
            holder.setText(R.id.tv_name, card.getCardName());
        }
    }
}
