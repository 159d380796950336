/*
 * Lists credit cards in an activity with filter tabs, a sort popup, pull-to-refresh and paged
 * loading, and opens a card's detail screen for users who hold a token. onPostCreate requests the
 * filter options for the delegate and, separately, the first page filtered by is_intro=1. Tab
 * changes rewrite the shared params map and then refresh from page 1, and load-more raises the
 * page before fetching. Refreshing sets the adapter back to null, so the next result builds a new
 * one.
 */
package com.lorrilia.mmd.presenter.card;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.bean.HttpResponse;
import com.lorrilia.mmd.bean.Page;
import com.lorrilia.mmd.bean.card.Card;
import com.lorrilia.mmd.bean.card.SearchCondition;
import com.lorrilia.mmd.common.rx.RxHelper;
import com.lorrilia.mmd.common.rx.subscriber.ErrorHandleSubscriber;
import com.lorrilia.mmd.common.rx.subscriber.ProgressDialogSubscriber;
import com.lorrilia.mmd.common.utils.ObjectHelper;
import com.lorrilia.mmd.common.utils.RouteUtils;
import com.lorrilia.mmd.common.utils.TokenUtils;
import com.lorrilia.mmd.iface.OnErrorClickReloadListener;
import com.lorrilia.mmd.presenter.ActivityPresenter;
import com.lorrilia.mmd.view.card.CreditCardDelegate;
import com.lorrilia.mmd.view.widget.ErrorView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Deprecated
public class CreditCardActivityPresenter extends ActivityPresenter<CreditCardDelegate> implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener, OnErrorClickReloadListener, CreditCardDelegate.OnTabSelectListener {

    /**
     * Holds both the filters (bank, is_intro, large_amount, fast) and the page number; a category
     * tab clears it, keeping only bank.
     */
    private Map<String, String> params = new HashMap<>();
    private int currentPage = 1;
    /**
     * Used only in the check for more pages; it is never put into params.
     */
    private int pageSize = 10;
    /**
     * Null until a result with rows arrives, and reset to null on every refresh.
     */
    private CardAdapter adapter;

    @Override
    protected Class<CreditCardDelegate> getDelegateClass() {
        return CreditCardDelegate.class;
    }

    @Override
    protected void onPostCreate() {
        super.onPostCreate();
        // The condition request and the first card request run independently, so either may finish
        // first.
        loadSearchConditions();
        //手动设置搜索类别
        params.put("is_intro", String.valueOf(1));
        params.put("page", String.valueOf(currentPage = 1));
        loadCards(false);
    }

    @Override
    public void onClick(View v) {
        // Only the shade behind the sort popup is registered here, and tapping it closes the
        // popup.
        switch (v.getId()) {
            case R.id.shade:
                delegate.dismissSortPopup();
                break;
        }
    }

    @Override
    public void onReloadClick() {
        onRefresh();
    }

    @Override
    public void onLoadMoreRequested() {
        // Pre-increment, so after page 1 this asks for page 2; a failed request rolls it back in
        // loadCards.onError.
        params.put("page", String.valueOf(++currentPage));
        loadCards(true);
    }

    @Override
    public void onRefresh() {
        // The swipe spinner stops at once because a non-load-more request shows a progress dialog
        // instead.
        delegate.stopRefreshing();
        adapter = null;
        params.put("page", String.valueOf(currentPage = 1));
        loadCards(false);
    }

    @Override
    protected void initData() {
        super.initData();
        delegate.setTabSelectListener(this);
        delegate.setOnRefreshListener(this);
        delegate.getErrorView().setReloadListener(this);
        // The shade is the only view given this click listener, which matches the single case in
        // onClick.
        delegate.setOnClickListeners(this, R.id.shade);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open sort popup first, and only leaves the screen when none is showing.
        if (delegate.isSortPopupShowing()) {
            delegate.dismissSortPopup();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Without a token the tap opens login instead, and the card is not opened after login.
        if (TokenUtils.hasToken()) {
            Object o = adapter.getData().get(position);
            if (o instanceof Card) {
                Card card = (Card) o;
                Intent intent = new Intent(this, CardDetailActivityPresenter.class);
                intent.putExtra("intent_card_id", card.getId());
                startActivity(intent);
            }
        } else {
            RouteUtils.openLogin(this);
        }
    }

    @Override
    public void onTabSelect(int isPopular, int isLargeLimit, int isFastProcess, int bank) {
        // All three flags at 0 means a bank was picked: bank is added or replaced, and any
        // category filter stays.
        if (isPopular == 0 && isLargeLimit == 0 && isFastProcess == 0) {
            //设置银行种类条件
            params.put("bank", String.valueOf(bank));
        } else {
            //设置搜索类别条件
            String oldBank = null;
            if (params.containsKey("bank")) {
                oldBank = params.get("bank");
            }
            // Clearing also removes page, which onRefresh puts back as 1. For example, bank "3"
            // then the large-limit tab leaves {bank=3, large_amount=1}, and the refresh adds
            // page=1.
            params.clear();
            // A missing or empty bank is not carried over, so the next request is not filtered by
            // bank.
            if (!TextUtils.isEmpty(oldBank)) {
                params.put("bank", oldBank);
            }
            // Only one category is set, in the order popular, then large limit, then fast, even if
            // several flags are 1.
            if (isPopular == 1) {
                params.put("is_intro", String.valueOf(isPopular));
            } else if (isLargeLimit == 1) {
                params.put("large_amount", String.valueOf(isLargeLimit));
            } else if (isFastProcess == 1) {
                params.put("fast", String.valueOf(isFastProcess));
            }
        }
        onRefresh();
    }

    /**
     * Errors are left to the base subscriber, so a failure just leaves the delegate without search
     * conditions.
     */
    private void loadSearchConditions() {
        addDisposable(apiService.getCardSearchCondition()
                .compose(RxHelper.applySchedulers())
                .subscribeWith(new ErrorHandleSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleConditions((HttpResponse<SearchCondition>) o);
                    }

                    public void handleConditions(HttpResponse<SearchCondition> result) {
                        super.onNext(result);
                        if (ObjectHelper.isNotEmptyCollection(result)) {
                            SearchCondition searchCondition = result.getData();
                            delegate.setSearchCondition(searchCondition);
                        }
                    }
                }));
    }

    private void loadCards(final boolean loadMore) {
        addDisposable(apiService.getCardList(params)
                .compose(RxHelper.applySchedulers())
                .subscribeWith(new ProgressDialogSubscriber(this, getString(R.string.load)) {
                    @Override
                    public void onNext(Object o) {
                        handleResult((HttpResponse<Page<Card>>) o);
                    }

                    public void handleResult(HttpResponse<Page<Card>> result) {
                        super.onNext(result);
                        if (ObjectHelper.isNotEmptyCollection(result)) {
                            List<Card> cards = result.getData().getData();
                            // An empty first page shows the empty view, while an empty later page
                            // falls through to the load-more check.
                            if (!ObjectHelper.isNotEmptyCollection(cards) && currentPage == 1) {
                                delegate.getErrorView().showError();
                                return;
                            }
                            delegate.getErrorView().hideError();
                            // After a refresh the adapter is null, so the else branch builds a new
                            // one and gives it to the delegate.
                            if (ObjectHelper.isNotEmptyCollection(adapter)) {
                                if (loadMore) {
                                    int total = result.getData().getTotal();
                                    int currentSize = adapter.getData().size();
                                    adapter.addData(cards);
                                    // currentSize is taken before the page is appended: with total
                                    // 42 and 30 shown, 12 > 10 keeps load-more open, while with
                                    // total 38, 8 ends it.
                                    if (total - currentSize > pageSize) {
                                        adapter.loadMoreComplete();
                                    } else {
                                        adapter.loadMoreEnd();
                                    }
                                } else {
                                    // An empty page leaves the rows already shown unchanged.
                                    if (ObjectHelper.isNotEmptyCollection(cards)) {
                                        adapter.replaceData(cards);
                                    }
                                }
                            } else {
                                adapter = new CardAdapter(cards);
                                adapter.setOnItemClickListener(CreditCardActivityPresenter.this);
                                adapter.setOnLoadMoreListener(CreditCardActivityPresenter.this, (RecyclerView) delegate.getView(R.id.rv_product));
                                delegate.setProductAdapter(adapter);
                            }
                        }
                    }

                    @Override
                    protected void onError(int code, String message) {
                        super.onError(code, message);
                        delegate.showToast(message);
                        // The branch follows currentPage rather than loadMore: a failed later page
                        // is rolled back and its footer marked failed, while a failed first page
                        // shows the error code view.
                        if (currentPage > 1) {
                            currentPage--;
                            adapter.loadMoreFail();
                        } else {
                            ((ErrorView) delegate.getErrorView()).showErrorCode(code);
                        }
                    }

                    @Override
                    protected boolean shouldShowDialog() {
                        // The progress dialog covers only first loads and refreshes; load-more
                        // relies on the adapter footer.
                        return !loadMore;
                    }
                }));
    }

    /**
     * Raw adapter over the item_card layout; convert casts every item to Card.
     */
    private class CardAdapter extends BaseQuickAdapter {

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            bindCard(helper, (Card) item);
        }

        CardAdapter(@Nullable List<Card> data) {
            super(R.layout.item_card, data);
        }

        protected void bindCard(BaseViewHolder holder, Card card) {
            Glide.with(CreditCardActivityPresenter.this)
                    .load(card.getImg())
                    .into((ImageView) holder.getView(R.id.iv_logo));
            holder.setText(R.id.tv_name, card.getCardName());
            holder.setText(R.id.tv_desc, card.getOneWord());
            TextView tvNum = holder.getView(R.id.tv_num);
            // Only the apply count sits inside the font tag, so Html.fromHtml colours the number
            // and leaves the surrounding text plain.
            tvNum.setText(Html.fromHtml("本月<font color=\"#ff481f\">" + card.getApplyNum() + "</font>人申请"));
        }
    }

    @Override
    protected int getTitleResId() {
        return R.string.card_title;
    }

    @Override
    protected boolean showHomeAsUp() {
        return true;
    }
}
