/*
 * Drives the home page. On first setup, and on a PageRefreshEvent for position 0, it starts a
 * countdown of two and loads the loan list and the banners together. Each request counts down once
 * when it finishes, and after both the host pager state is reset. The loan list fills the product
 * sections and the unread badge, and it feeds a ticker that shows an entry built from a random
 * loan every ten seconds. Banner taps are routed by a type string to a web page, another screen or
 * another pager page. EventBus delivery and the ticker run only between onStart and onStop.
 */
package com.lorrilia.mmd.presenter.home;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.bean.HttpResponse;
import com.lorrilia.mmd.bean.eventbus.home.PageChangeEvent;
import com.lorrilia.mmd.bean.eventbus.home.PageRefreshEvent;
import com.lorrilia.mmd.bean.eventbus.news.MsgUnRead;
import com.lorrilia.mmd.bean.home.Banner;
import com.lorrilia.mmd.bean.loans.Loans;
import com.lorrilia.mmd.bean.other.LoansPage;
import com.lorrilia.mmd.common.net.ApiCacheHelper;
import com.lorrilia.mmd.common.rx.RxHelper;
import com.lorrilia.mmd.common.rx.subscriber.ErrorHandleSubscriber;
import com.lorrilia.mmd.common.rx.subscriber.ProgressDialogSubscriber;
import com.lorrilia.mmd.common.utils.EventBusUtils;
import com.lorrilia.mmd.common.utils.ObjectHelper;
import com.lorrilia.mmd.common.utils.ParamsUtils;
import com.lorrilia.mmd.common.utils.RandomUtils;
import com.lorrilia.mmd.common.utils.RouteUtils;
import com.lorrilia.mmd.common.utils.TokenUtils;
import com.lorrilia.mmd.iface.OnBannerItemListener;
import com.lorrilia.mmd.presenter.FragmentPresenter;
import com.lorrilia.mmd.presenter.cashout.CreditCardCashOutIndexActivityPresenter;
import com.lorrilia.mmd.presenter.common.WrapActivityPresenter;
import com.lorrilia.mmd.presenter.loans.LoansDetailActivityPresenter;
import com.lorrilia.mmd.presenter.loans.LoansSearchActivityPresenter;
import com.lorrilia.mmd.presenter.loans.ReturnCashActivityPresenter;
import com.lorrilia.mmd.presenter.news.PullMessageActivityPresenter;
import com.lorrilia.mmd.view.home.HomeDelegate;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragmentPresenter extends FragmentPresenter<HomeDelegate> implements
        View.OnClickListener, BaseQuickAdapter.OnItemClickListener, OnBannerItemListener,
        HomeDelegate.OnHomeLoansItemClickListener {

    /**
     * Handle of the loan ticker, and null when no ticker runs. It is never passed to
     * addDisposable, so only onStop, startLoansTicker and loadLoans stop it.
     */
    private Disposable refreshDisposable;
    /**
     * Last list received by loadLoans. startLoansTicker reads it, and onStart uses it to decide
     * whether a ticker can be resumed.
     */
    private List<Loans> loansList;

    @Override
    protected Class<HomeDelegate> getDelegateClass() {
        return HomeDelegate.class;
    }

    //region 状态管理

    @Override
    public void onStart() {
        super.onStart();

        // Banner auto-play follows visibility: it starts here and stops in onStop.
        delegate.startAutoPlay();

        // Resumes the ticker that onStop disposed, but only once loans have been loaded; before
        // any loans arrive, loadLoans starts the ticker when the list comes in.
        if (!ObjectHelper.isNotEmptyCollection(refreshDisposable) && ObjectHelper.isNotEmptyCollection(loansList)) {
            startLoansTicker();
        }

        EventBusUtils.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        delegate.stopAutoPlay();

        // Disposing the handle and setting it to null is what lets onStart detect that the ticker
        // must be restarted.
        if (ObjectHelper.isNotEmptyCollection(refreshDisposable) && !refreshDisposable.isDisposed()) {
            refreshDisposable.dispose();

            refreshDisposable = null;
        }

        EventBusUtils.unregister(this);
    }

    //endregion

    @Override
    protected void initData() {
        super.initData();

        delegate.setOnClickListeners(this, R.id.iv_msg, R.id.iv_back, R.id.ll_search);
        delegate.setLoansItemClickListener(this);
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        if (getArguments() != null) {
            // Bundle.getBoolean yields false for a missing key, so the back arrow stays hidden
            // unless the creator asks for it.
            boolean showBack = getArguments().getBoolean("arguments_show_back");
            delegate.setBackVisible(showBack);
        }

        if (ObjectHelper.isNotEmptyCollection(getMainActivity())) {
            // Clears the host pager state before the initial load; resetPagerState is called
            // later, once the countdown completes.
            getMainActivity().clearPageState();
        }

        // Passing false lets the banners come from the ApiCacheHelper cache; only a
        // PageRefreshEvent forces a fresh request.
        refreshAll(false);
    }

    //region 接收消息

    @Subscribe
    public void onRefresh(PageRefreshEvent event) {
        // Only position 0 refreshes this page; positions 1 and 2 are the ones
        // ActiveCloseFragmentPresenter reacts to.
        if (ObjectHelper.isNotEmptyCollection(event) && event.getPos() == 0) {
            refreshAll(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onRefreshMsg(MsgUnRead msgUnRead) {
        // EventBus delivers a sticky event again on every register, and this presenter registers
        // at each onStart, so removing the event makes one unread notice cause one reload.
        EventBusUtils.removeStickyEvent(msgUnRead);

        loadMessageCount();
    }

    @Override
    public void onLoanItemClick(int id, String name) {
        // Skipped when the fragment has no activity.
        if (ObjectHelper.isNotEmptyCollection(getActivity())) {
            Intent intent = new Intent(getActivity(), LoansDetailActivityPresenter.class);
            intent.putExtra("intent_loans_id", id);
            intent.putExtra("intent_loans_name", name);
            getActivity().startActivity(intent);
        }
    }

    //endregion

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Closes the whole host activity, not only this fragment.
                getActivity().finish();

                break;
            case R.id.iv_msg:
                // The message list needs a logged-in user; without a token the login screen opens
                // instead.
                if (TokenUtils.hasToken()) {
                    startActivity(new Intent(getActivity(), PullMessageActivityPresenter.class));
                } else {
                    RouteUtils.openLogin(getActivity());
                }

                break;
            case R.id.ll_search:
                startActivity(new Intent(getActivity(), LoansSearchActivityPresenter.class));

                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Only Loans items open the detail screen, with the same id and platform-name extras that
        // onLoanItemClick uses.
        Object obj = adapter.getItem(position);

        if (obj instanceof Loans) {
            Loans loans = (Loans) obj;

            Intent intent = new Intent(getActivity(), LoansDetailActivityPresenter.class);
            intent.putExtra("intent_loans_id", loans.getId());
            intent.putExtra("intent_loans_name", loans.getPlatName());
            getActivity().startActivity(intent);
        }
    }

    @Override
    protected void onCountdownFinish() {
        super.onCountdownFinish();

        // Reached after both requests started by refreshAll have counted down.
        if (ObjectHelper.isNotEmptyCollection(getMainActivity())) {
            getMainActivity().resetPagerState();
        }
    }

    /**
     * banner内容点击
     *
     * @param type     跳转链接或页面类型
     * @param position 点击位置
     */
    @Override
    public void onItemClick(String type, int position) {
        if (TextUtils.isEmpty(type)) {
            return;
        }

        // Any type containing http is treated as a link and opened as a web page; every other
        // value is read as a numeric code.
        if (type.contains("http")) {
            // 跳转H5页面
            RouteUtils.openWebPage(getActivity(), type, R.string.user_active_detail, false);
        } else {
            // Codes 1 to 5 map onto modes 0 to 4. Unknown codes keep -1 and fall through with no
            // action, and code 1 maps to mode 0, which also does nothing.
            int mode = -1;

            switch (type) {
                case "1":
                    mode = 0;

                    break;
                case "2":
                    mode = 1;

                    break;
                case "3":
                    mode = 2;

                    break;
                case "4":
                    mode = 3;

                    break;
                case "5":
                    mode = 4;

                    break;
                default:
                    break;
            }

            switch (mode) {
                case 0:
                    break;
                case 1:
                    WrapActivityPresenter.start(getActivity(), 1);

                    break;
                case 2:
                    // For example, type 3 gives mode 2, which asks the host to switch its pager by
                    // calling onPageChange with a PageChangeEvent for page 2.
                    if (getMainActivity() != null) {
                        getMainActivity().onPageChange(new PageChangeEvent(2));
                    }

                    break;
                case 3:
                    startActivity(new Intent(getActivity(), ReturnCashActivityPresenter.class));

                    break;
                case 4:
                    // Cash-out needs a token; without one, login opens and no check request is
                    // sent.
                    if (TokenUtils.hasToken()) {
                        jumpToCreditCardCashOut();
                    } else {
                        RouteUtils.openLogin(getActivity());
                    }

                    break;
                default:
                    break;
            }
        }
    }

    //region 业务相关

    private void refreshAll(boolean useRefresh) {
        // Clears the disposables collected through addDisposable before new ones are added. The
        // ticker survives this because its handle is kept outside that set.
        clearDisposables();

        // The count of 2 matches the two requests below, each of which calls decrementCountdown
        // from its onFinish.
        startCountdown(2);

        loadLoans();
        loadBanners(useRefresh);
    }

    @Nullable
    private MainActivityPresenter getMainActivity() {
        return ObjectHelper.isNotEmptyCollection(getActivity()) ? (MainActivityPresenter) getActivity() : null;
    }

    /**
     * 请求未读消息
     */
    private void loadMessageCount() {
        // Requests one introduced loan (intro=1, limit=1) only to read messageNum from the page
        // wrapper for the badge.
        Disposable disposable = apiService.getLoansPage(ParamsUtils.buildMap(
                new String[]{"intro", "limit"},
                new String[]{String.valueOf(1), String.valueOf(1)}))
                .compose(RxHelper.applySchedulers())
                .subscribeWith(new ErrorHandleSubscriber<HttpResponse<LoansPage<Loans>>>() {
                    @Override
                    public void onNext(HttpResponse<LoansPage<Loans>> response) {
                        super.onNext(response);

                        if (ObjectHelper.isNotEmptyCollection(response)) {
                            delegate.setUnreadCount(response.getData().getMessageNum());
                        }
                    }
                });

        addDisposable(disposable);
    }

    /**
     * 加载贷款列表
     */
    protected void loadLoans() {
        // Asks for up to 100 loans in a single page; the same response also refreshes the unread
        // count.
        Disposable disposable = apiService.getLoansPage(ParamsUtils.buildMap(
                new String[]{"limit"},
                new String[]{String.valueOf(100)}))
                .compose(RxHelper.applySchedulers())
                .subscribeWith(new ErrorHandleSubscriber<HttpResponse<LoansPage<Loans>>>() {
                    @Override
                    public void onNext(HttpResponse<LoansPage<Loans>> response) {
                        super.onNext(response);

                        if (ObjectHelper.isNotEmptyCollection(response)) {
                            loansList = response.getData().getData();

                            // A non-empty list restarts the ticker with the new loans, while an
                            // empty one stops any running ticker so it no longer draws from the
                            // old list.
                            if (ObjectHelper.isNotEmptyCollection(loansList)) {
                                startLoansTicker();
                            } else if (ObjectHelper.isNotEmptyCollection(refreshDisposable)) {
                                refreshDisposable.dispose();
                                refreshDisposable = null;
                            }

                            List<Loans> loanItems = new ArrayList<>(),
                                    recommendProducts = new ArrayList<>();
                            // For example, a loan with first=1 and intro=0 goes only into
                            // loanItems, and one with first=1 and intro=1 goes into both lists. A
                            // loan with first=0 goes into neither, whatever its intro value.
                            for (Loans loans : loansList) {
                                if (loans.getFirst() == 1) {
                                    loanItems.add(loans);
                                }
                                if (loans.getIntro() == 1 && loans.getFirst() == 1) {
                                    recommendProducts.add(loans);
                                }
                            }

                            delegate.setLoanItems(loanItems);
                            delegate.setRecommendProducts(recommendProducts, HomeFragmentPresenter.this);
                            delegate.setUnreadCount(response.getData().getMessageNum());
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();

                        decrementCountdown();
                    }
                });

        addDisposable(disposable);
    }

    /**
     * banner
     *
     * @param useRefresh 是否刷新接口
     */
    private void loadBanners(boolean useRefresh) {
        // setUseCache(!useRefresh) means a refresh bypasses the cache, while the initial load may
        // be served from it.
        Disposable disposable = ApiCacheHelper.getInstance(apiService)
                .setUseCache(!useRefresh)
                .getBanners()
                .compose(RxHelper.applySchedulers())
                .subscribeWith(new ErrorHandleSubscriber<HttpResponse<List<Banner>>>() {
                    @Override
                    public void onNext(HttpResponse<List<Banner>> response) {
                        super.onNext(response);

                        if (ObjectHelper.isNotEmptyCollection(response)) {
                            List<Banner> banners = response.getData();
                            if (banners.size() > 0) {
                                List<String> imgUrls = new ArrayList<>();
                                List<String> contents = new ArrayList<>();
                                // 只显示后五个
                                for (int i = banners.size() - 1; i >= 0 && imgUrls.size() < 5; --i) {
                                    Banner banner = banners.get(i);
                                    imgUrls.add(banner.getImgUrl());
                                    contents.add(banner.getUrl());
                                }

                                delegate.setBannerData(imgUrls, contents, HomeFragmentPresenter.this);
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();

                        decrementCountdown();
                    }
                });

        addDisposable(disposable);
    }

    /**
     * 定时随机展示借款信息
     */
    private void startLoansTicker() {
        // Disposes any running ticker first, so two intervals never run at once.
        if (ObjectHelper.isNotEmptyCollection(refreshDisposable) && !refreshDisposable.isDisposed()) {
            refreshDisposable.dispose();
        }

        // Captures the current list, so a later reassignment of loansList does not change what a
        // running ticker reads.
        final List<Loans> tickerLoans = loansList;

        // interval(0, 10, SECONDS) emits immediately and then every ten seconds, and the mapping
        // runs on the computation scheduler.
        refreshDisposable = Observable.interval(0, 10, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(Schedulers.computation())
                .map(new Function<Long, String[]>() {
                    @Override
                    public String[] apply(Long aLong) {
                        // Picks a random loan from the captured list and builds an array of its
                        // name, a masked phone from RandomUtils, an amount and its image.
                        int index = RandomUtils.randomInt(0, tickerLoans.size());
                        Loans loans = tickerLoans.get(index);

                        // The amount is randomInt(3, 20) times 1000, so a draw of 5 gives "5000".
                        return new String[]{loans.getPlatName(), RandomUtils.randomMaskedPhone(),
                                String.valueOf(RandomUtils.randomInt(3, 20) * 1000), loans.getImg()};
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String[]>() {
                    @Override
                    public void accept(String[] result) {
                        // Only elements 1 to 3 reach the delegate, and this runs on the main
                        // thread.
                        delegate.showLoanSuccess(result[1], result[2], result[3]);
                    }
                });
    }

    /**
     * 跳转信用卡快速提现
     */
    private void jumpToCreditCardCashOut() {
        // The server check must pass before the cash-out screen opens, and shouldShowDialog forces
        // a progress dialog while the check runs.
        Disposable disposable = apiService.checkCashOut()
                .compose(RxHelper.applySchedulers())
                .subscribeWith(new ProgressDialogSubscriber<HttpResponse>(getActivity()) {
                    @Override
                    public void onNext(HttpResponse response) {
                        super.onNext(response);
                        startActivity(CreditCardCashOutIndexActivityPresenter.newIntent(getActivity()));
                    }

                    @Override
                    protected boolean shouldShowDialog() {
                        return true;
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        // The base error handling runs first, and then a fixed message is shown as
                        // a toast.
                        super.onError(code, msg);

                        delegate.showToast("\u7f51\u7edc\u5f02\u5e38\u65e0\u6cd5\u8df3\u8f6c\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
                    }
                });

        addDisposable(disposable);
    }

    //endregion
}
