/*
 * Lists loan products page by page, with server-side filters and keyword search. Every product
 * request goes through loadProducts, which sends the shared params map to getLoansPage. That map
 * holds page and limit, plus order, credit_limit, expire_date, feature or plat_name as set by
 * onSelect or search. The field page is kept in step with params "page" and resets to 1 on
 * refresh, filter change and search. The adapter is built on the first successful response and set
 * to null by onRefresh, so the next response rebuilds it. Reaching the list bottom offers a
 * level-up popup, and sticky payment or login events reload from page 1.
 */
package com.lorrilia.mmd.presenter.loans;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.bean.HttpResponse;
import com.lorrilia.mmd.bean.eventbus.pay.LevelPaySucceed;
import com.lorrilia.mmd.bean.loans.Loans;
import com.lorrilia.mmd.bean.loans.SearchCondition;
import com.lorrilia.mmd.bean.other.LoansPage;
import com.lorrilia.mmd.bean.other.ValueEntry;
import com.lorrilia.mmd.common.adpter.LoansProductAdapter;
import com.lorrilia.mmd.common.callback.RecyclerViewScrollListener;
import com.lorrilia.mmd.common.db.table.User;
import com.lorrilia.mmd.common.rx.RxHelper;
import com.lorrilia.mmd.common.rx.subscriber.ErrorHandleSubscriber;
import com.lorrilia.mmd.common.utils.EventBusUtils;
import com.lorrilia.mmd.common.utils.ObjectHelper;
import com.lorrilia.mmd.common.utils.PopWindowController;
import com.lorrilia.mmd.common.utils.RouteUtils;
import com.lorrilia.mmd.common.utils.TokenUtils;
import com.lorrilia.mmd.common.utils.UserUtils;
import com.lorrilia.mmd.iface.OnErrorClickReloadListener;
import com.lorrilia.mmd.presenter.ActivityPresenter;
import com.lorrilia.mmd.presenter.user.level.LevelUpActivityPresenter;
import com.lorrilia.mmd.view.loans.LoansProductDelegate;
import com.lorrilia.mmd.view.widget.ErrorView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 快贷大全全部页
 */
@Deprecated
public class LoansProductActivityPresenter extends ActivityPresenter<LoansProductDelegate>
        implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener,
        BaseQuickAdapter.OnItemChildClickListener,
        BaseQuickAdapter.OnItemClickListener,
        BaseQuickAdapter.RequestLoadMoreListener,
        OnErrorClickReloadListener,
        LoansProductDelegate.OnSelectSearchConditionListener {
    /**
     * Created in handleProductResponse from the first successful page; it is null before then and
     * again after onRefresh.
     */
    private LoansProductAdapter adapter;
    /**
     * Current 1-based page. It is incremented before a load-more request and decremented again if
     * that request fails.
     */
    private int page = 1;
    /**
     * Sent as "limit" and also used to decide whether more pages remain after a load-more.
     */
    private int pageSize = 20;
    /**
     * Query parameters shared by every getLoansPage call. Filter keys persist across refreshes and
     * paging, and only search() clears them.
     */
    private Map<String, String> params = new HashMap<>();
    /**
     * Built on the first showLevelUpPopup call and reused afterwards.
     */
    private PopupWindow levelUpPopup;

    @Override
    protected Class<LoansProductDelegate> getDelegateClass() {
        return LoansProductDelegate.class;
    }

    @Override
    protected void initData() {
        super.initData();
        delegate.setOnSelectSearchConditionListener(this);
        delegate.setOnRefreshListener(this);
        delegate.setOnClickListeners(this, R.id.tv_search, R.id.shade, R.id.ll_search);
        delegate.getErrorView().setReloadListener(this);
        // Scrolling up hides the level-up popup; reaching the bottom may show it through
        // loadMoreIfNeeded.
        delegate.setOnListScrollBottomListener(new RecyclerViewScrollListener() {
            @Override
            protected void onScrollUp() {
                super.onScrollUp();
                dismissLevelUpPopup();
            }

            @Override
            protected void onReachBottom() {
                super.onReachBottom();
                loadMoreIfNeeded();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // An open condition popup is closed first, so a second back press is needed to leave.
        if (delegate.isPopupShowing()) {
            delegate.dismissPopup();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPostCreate() {
        super.onPostCreate();
        EventBusUtils.register(this);
        // page and limit must be in params before any request, since loadProducts sends params as
        // they stand.
        params.put("page", String.valueOf(page));
        params.put("limit", String.valueOf(pageSize));
        // Condition options load separately. applyIntentFilters then either hands preset filters
        // to the delegate or, when there are none, loads the first page itself.
        loadSearchCondition();
        applyIntentFilters();
    }


    @Override
    protected void onDestroy() {
        EventBusUtils.unregister(this);
        super.onDestroy();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onPaySucceed(LevelPaySucceed succeed) {
        // Sticky, so it also fires when the payment event was posted before this screen
        // registered; reloads from page 1 with a new adapter.
        onReloadClick();
    }

    /**
     * Subscribes to events of type String, so any String posted to EventBus triggers a full reload
     * from page 1.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onUserLoginIn(String sign) {
        onReloadClick();
    }

    @Override
    protected boolean showHomeAsUp() {
        return true;
    }

    @Override
    public void onLoadMoreRequested() {
        // The next page number is written into params before the request; onError steps page back
        // if the request fails.
        page++;
        params.put("page", String.valueOf(page));
        loadProducts(true);
    }

    @Override
    public void onRefresh() {
        // Dropping the adapter makes the next successful response build a new one instead of
        // appending to or replacing the old rows.
        adapter = null;
        page = 1;
        params.put("page", String.valueOf(page));
        loadProducts(false);
    }

    @Override
    public void onReloadClick() {
        onRefresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_search:
                delegate.dismissPopup();
                search();
                break;
            case R.id.ll_search:
            case R.id.shade:
                delegate.dismissPopup();
                break;
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Only Loans items open the detail screen, which gets the loan's id and platform name as
        // extras.
        Object object = adapter.getItem(position);
        if (object instanceof Loans) {
            Loans loans = (Loans) object;
            Intent intent = new Intent(this, LoansDetailActivityPresenter.class);
            intent.putExtra("intent_loans_id", loans.getId());
            intent.putExtra("intent_loans_name", loans.getPlatName());
            startActivity(intent);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Row taps and child-view taps share one handler.
        onItemChildClick(adapter, view, position);
    }

    @Override
    public void onSelect(int position, int value) {
        // Maps the tab position to its request key; any other position leaves key null and nothing
        // loads. Example: onSelect(1, 5) sets credit_limit=5 and page=1. It then reloads without
        // clearing the adapter, so the rows are replaced.
        String key = null;
        switch (position) {
            case 0: // 排序
                key = "order";
                break;
            case 1: // 额度范围
                key = "credit_limit";
                break;
            case 2: // 期限
                key = "expire_date";
                break;
            case 3: // 产品特点
                key = "feature";
                break;
        }
        if (ObjectHelper.isNotEmptyCollection(key)) {
            page = 1;
            params.put("page", String.valueOf(page));
            params.put(key, String.valueOf(value));
            loadProducts(false);
        }
    }

    /**
     * 查看更多时 非会员弹出升级框
     */
    private void loadMoreIfNeeded() {
        // Only decides about the popup; further pages are requested by the adapter through
        // onLoadMoreRequested. The popup shows when no user is stored or the stored user's level
        // is not 3.
        User user = UserUtils.getCurrentUser();
        if (ObjectHelper.isNotEmptyCollection(user)) {
            if (user.getLv() != 3) {
                showLevelUpPopup();
            }
        } else {
            showLevelUpPopup();
        }
    }

    private void dismissLevelUpPopup() {
        if (ObjectHelper.isNotEmptyCollection(levelUpPopup)) {
            if (levelUpPopup.isShowing()) {
                levelUpPopup.dismiss();
            }
        }
    }

    /**
     * 升级会员以解锁更多贷款产品
     */
    private void showLevelUpPopup() {
        // Already visible, so there is nothing to do and repeated bottom hits don't show it again.
        if (ObjectHelper.isNotEmptyCollection(levelUpPopup)) {
            if (levelUpPopup.isShowing()) {
                return;
            }
        }
        // Later calls reshow the popup they already built; the first call inflates and builds it,
        // keeping the PopupWindow returned by show().
        if (ObjectHelper.isNotEmptyCollection(levelUpPopup)) {
            levelUpPopup.showAtLocation(delegate.getRootView(), Gravity.BOTTOM, 0, 0);
        } else {
            View contentView = LayoutInflater.from(this).inflate(R.layout.pop_look_more_loans_must_level_up, null);
            contentView.findViewById(R.id.tv_level_up).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissLevelUpPopup();
                    // With a token the level-up screen opens, given the current level or -1 when
                    // no user is stored; without a token the login screen opens instead.
                    if (TokenUtils.hasToken()) {
                        Intent intent = new Intent(LoansProductActivityPresenter.this, LevelUpActivityPresenter.class);
                        intent.putExtra("intent_lv_key", UserUtils.getCurrentUser() == null ? -1 : UserUtils.getCurrentUser().getLv());
                        startActivity(intent);
                    } else {
                        RouteUtils.openLogin(LoansProductActivityPresenter.this);
                    }
                }
            });
            int height = (int) getResources().getDimension(R.dimen.pop_level_up_height);
            levelUpPopup = new PopWindowController.Builder()
                    .setContext(this)
                    .setContentView(contentView)
                    .setParentView(delegate.getRootView())
                    .setHeight(height)
                    .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                    .setFocusable(false)
                    .setGravity(Gravity.BOTTOM)
                    .setDimBackground(false)
                    .build()
                    .show();
        }
    }

    /**
     * 获取搜索条件
     */
    private void loadSearchCondition() {
        // Fetches the option lists for the condition tabs; failures get only
        // ErrorHandleSubscriber's default handling.
        addDisposable(apiService.getSearchCondition()
                .compose(RxHelper.applySchedulers())
                .subscribeWith(new ErrorHandleSubscriber() {
                    @Override
                    public void onNext(Object response) {
                        // onNext receives an untyped Object, so it is cast here to the expected
                        // HttpResponse<SearchCondition>.
                        handleSearchCondition((HttpResponse<SearchCondition>) response);
                    }

                    public void handleSearchCondition(HttpResponse<SearchCondition> response) {
                        super.onNext(response);
                        if (ObjectHelper.isNotEmptyCollection(response)) {
                            SearchCondition condition = response.getData();
                            delegate.setSearchCondition(condition);
                        }
                    }
                }));
    }

    /**
     * 获取快贷产品
     */
    private void loadProducts(boolean loadMore) {
        // loadMore decides whether the response is appended or replaces the list, and whether the
        // pull-to-refresh indicator is shown.
        addDisposable(apiService.getLoansPage(params)
                .compose(RxHelper.applySchedulers())
                .subscribeWith(new ErrorHandleSubscriber() {
                    @Override
                    public void onNext(Object response) {
                        handleProductResponse((HttpResponse<LoansPage<Loans>>) response);
                    }

                    @Override
                    protected void onRequestStart() {
                        super.onRequestStart();
                        // The refresh indicator appears only for non-load-more requests; onFinish
                        // hides it either way.
                        if (!loadMore) {
                            delegate.showRefresh();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        delegate.hideRefresh();
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        super.onError(code, msg);
                        delegate.showToast(msg);
                        // A failed load-more steps page back, so the next attempt asks for the
                        // same page, and marks the adapter's load-more as failed. A failed first
                        // page shows the error view with the code.
                        if (page > 1) {
                            page--;
                            adapter.loadMoreFail();
                        } else {
                            ((ErrorView) delegate.getErrorView()).showErrorCode(code);
                        }
                    }

                    public void handleProductResponse(HttpResponse<LoansPage<Loans>> response) {
                        super.onNext(response);
                        if (ObjectHelper.isNotEmptyCollection(response)) {
                            List<Loans> loansList = response.getData().getData();
                            // An empty first page shows the error view and stops. An empty later
                            // page goes on and appends nothing.
                            if (!ObjectHelper.isNotEmptyCollection(loansList) && page == 1) {
                                delegate.getErrorView().showError();
                                return;
                            }

                            delegate.getErrorView().hideError();
                            // With no adapter yet, this page becomes the initial data, whether a
                            // load-more or a replace was asked for.
                            if (adapter == null) { // 初始化adapter
                                adapter = new LoansProductAdapter(LoansProductActivityPresenter.this, loansList);
                                adapter.setOnLoadMoreListener(LoansProductActivityPresenter.this, (RecyclerView) delegate.getView(R.id.rv_product));
                                adapter.setOnItemChildClickListener(LoansProductActivityPresenter.this);
                                adapter.setOnItemClickListener(LoansProductActivityPresenter.this);
                                delegate.setAdapter(adapter);
                            } else { // 已初始化adapter
                                if (loadMore) { // 加载更多
                                    // size is read before addData, so total - size counts the
                                    // items not shown before this page. Example: total 100 with 40
                                    // shown gives 60 > 20, so load-more stays on. Total 55 with 40
                                    // shown gives 15, not above 20, so loadMoreEnd stops further
                                    // requests.
                                    int total = response.getData().getTotal();
                                    int size = adapter.getData().size();
                                    adapter.addData(loansList);
                                    if (total - size > pageSize) {
                                        adapter.loadMoreComplete();
                                    } else {
                                        adapter.loadMoreEnd();
                                    }
                                } else { // 替换全部数据
                                    if (ObjectHelper.isNotEmptyCollection(loansList)) {
                                        adapter.replaceData(loansList);
                                    }
                                }
                            }
                        }
                    }
                }));
    }

    /**
     * 处理已存在的搜索条件发起的request
     */
    private void applyIntentFilters() {
        // Preset condition values from the launching screen. Each one present goes to the delegate
        // at its tab position: 0 order, 1 limit, 2 expire, 3 feature.
        if (ObjectHelper.isNotEmptyCollection(getIntent())) {
            ValueEntry order = getIntent().getParcelableExtra("intent_search_key_order");
            ValueEntry expire = getIntent().getParcelableExtra("intent_search_key_expire");
            ValueEntry limit = getIntent().getParcelableExtra("intent_search_key_limit");
            ValueEntry feature = getIntent().getParcelableExtra("intent_search_key_feature");
            if (ObjectHelper.isNotEmptyCollection(order)) {
                delegate.onConditionSelected(0, order);
            }
            if (ObjectHelper.isNotEmptyCollection(limit)) {
                delegate.onConditionSelected(1, limit);
            }
            if (ObjectHelper.isNotEmptyCollection(expire)) {
                delegate.onConditionSelected(2, expire);
            }
            if (ObjectHelper.isNotEmptyCollection(feature)) {
                delegate.onConditionSelected(3, feature);
            }
            // With no preset filter, the first page is loaded here; otherwise this method starts
            // no product request itself.
            if (!ObjectHelper.isNotEmptyCollection(order)
                    && !ObjectHelper.isNotEmptyCollection(expire)
                    && !ObjectHelper.isNotEmptyCollection(limit)
                    && !ObjectHelper.isNotEmptyCollection(feature)) {
                loadProducts(false);
            }
        } else {
            loadProducts(false);
        }
    }

    /**
     * 发起搜索
     */
    private void search() {
        // A keyword search starts from a clean state. The tabs are refreshed and every filter key
        // is dropped, leaving page 1, limit and, for non-empty text, plat_name.
        String keyword = delegate.getKeyword();
        delegate.refreshTabs();
        params.clear();
        page = 1;
        params.put("page", String.valueOf(page));
        params.put("limit", String.valueOf(pageSize));
        if (!TextUtils.isEmpty(keyword)) {
            params.put("plat_name", keyword);
        }
        loadProducts(false);
    }


}
