/*
 * Runs the three-tab main screen: onPostCreate builds the tab entries and the home, active-centre
 * and user page presenters in that fixed order and hands them to a paging adapter through the
 * delegate. Event-bus events for payment, login, logout and page changes are turned into calls on
 * specific pages, and swipe-to-refresh is rebroadcast as a page refresh event. The started flag,
 * kept by onStart and onStop, gates a timer that pushes the page list back into the adapter after
 * login. Whether the screen was opened for a message detail decides the home page's back argument
 * and how back presses behave.
 */
package com.lorrilia.mmd.presenter.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.widget.Toast;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.bean.HttpResponse;
import com.lorrilia.mmd.bean.eventbus.home.PageChangeEvent;
import com.lorrilia.mmd.bean.eventbus.home.PageRefreshEvent;
import com.lorrilia.mmd.bean.eventbus.pay.LevelPaySucceed;
import com.lorrilia.mmd.bean.eventbus.user.LoginInEvent;
import com.lorrilia.mmd.bean.eventbus.user.LoginOutEvent;
import com.lorrilia.mmd.bean.home.TabEntity;
import com.lorrilia.mmd.common.adpter.RefreshFragmentPageAdapter;
import com.lorrilia.mmd.common.rx.RxHelper;
import com.lorrilia.mmd.common.rx.subscriber.ErrorHandleSubscriber;
import com.lorrilia.mmd.common.utils.BackHandlerHelper;
import com.lorrilia.mmd.common.utils.EventBusUtils;
import com.lorrilia.mmd.common.utils.ObjectHelper;
import com.lorrilia.mmd.common.utils.TokenUtils;
import com.lorrilia.mmd.common.utils.UpgradeAppHelper;
import com.lorrilia.mmd.presenter.ActivityPresenter;
import com.lorrilia.mmd.presenter.FragmentPresenter;
import com.lorrilia.mmd.presenter.active.ActiveCentreFragmentPresenter;
import com.lorrilia.mmd.presenter.news.PullMessageActivityPresenter;
import com.lorrilia.mmd.presenter.user.UserFragmentPresenter;
import com.lorrilia.mmd.view.home.MainDelegate;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *  首页
 */
public class MainActivityPresenter extends ActivityPresenter<MainDelegate>
        implements SwipeRefreshLayout.OnRefreshListener, MainDelegate.OnPageSelectListener {

    /**
     * Fixed order and size: 0 home, 1 active centre, 2 user. The refresh helpers and
     * onPageSelected pick pages by these indexes, and the helpers do nothing unless the list
     * holds exactly three.
     */
    private List<FragmentPresenter> fragmentPresenters;

    /**
     * Only touched in onDestroy, where any download it runs is cancelled before the activity goes
     * away.
     */
    private UpgradeAppHelper upgradeHelper;

    /**
     * Handle of the current post-login timer; each call to startRefreshTimer replaces it, and the
     * timer's own tick disposes it.
     */
    private Disposable delayDisposable;

    private RefreshFragmentPageAdapter pageAdapter;

    /**
     * True only between onStart and onStop; read by timer ticks, which arrive on the main thread.
     */
    private AtomicBoolean started = new AtomicBoolean(false);

    /**
     * openMsgDetail comes from the launch intent extra and stays false when that extra is absent;
     * it selects the home page argument and the back-press branch.
     */
    private boolean focused, openMsgDetail;

    /**
     * Time of the last back press that showed the exit toast; starting at 0 makes the first press
     * always show it.
     */
    private long lastBackPressTime = 0;

    @Override
    protected Class<MainDelegate> getDelegateClass() {
        return MainDelegate.class;
    }

    @Override
    protected void initData() {
        super.initData();
        // Listeners are attached here, before onPostCreate creates the pages they will act on.
        delegate.setOnPageSelectListener(this);
        delegate.setOnRefreshListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        started.set(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        started.set(false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            boolean wasFocused = focused;
        }
    }

    @Override
    protected void onPostCreate() {
        super.onPostCreate();
        // Sticky events already posted are delivered during registration, before
        // fragmentPresenters is built, so the refresh helpers see null and do nothing for them.
        EventBusUtils.register(this);
        // User info is requested only when a token is stored.
        if (!TextUtils.isEmpty(TokenUtils.getToken())) loadUserInfo();
        if (ObjectHelper.isNotEmptyCollection(getIntent())) {
            openMsgDetail = getIntent().getBooleanExtra("intent_to_msg_detail_key", false);
        }
        // Tab order must match the order of the presenters added below, since both are addressed
        // by the same index.
        ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
        tabEntities.add(new TabEntity(getString(R.string.home_title),
                R.drawable.ic_main_home_check, R.drawable.ic_main_home_uncheck));
        tabEntities.add(new TabEntity(getString(R.string.home_invite),
                R.drawable.ic_main_invite_check, R.drawable.ic_main_invite_uncheck));
        tabEntities.add(new TabEntity(getString(R.string.home_user),
                R.drawable.ic_main_user_check, R.drawable.ic_main_user_uncheck));
        delegate.setTabs(tabEntities);
        fragmentPresenters = new ArrayList<>();
        // The adapter is created with the empty list and then given it again through
        // updatePresenters once all three pages are added.
        pageAdapter = new RefreshFragmentPageAdapter(getSupportFragmentManager(), fragmentPresenters);
        HomeFragmentPresenter homeFragmentPresenter = new HomeFragmentPresenter();
        Bundle bundle = new Bundle();
        // The home page receives the inverse of openMsgDetail under the show-back key.
        bundle.putBoolean("arguments_show_back", !openMsgDetail);
        homeFragmentPresenter.setArguments(bundle);
        fragmentPresenters.add(homeFragmentPresenter);
        fragmentPresenters.add(new ActiveCentreFragmentPresenter());
        fragmentPresenters.add(new UserFragmentPresenter());
        pageAdapter.updatePresenters(fragmentPresenters);
        delegate.setPageAdapter(pageAdapter);
        if (openMsgDetail) {
            // The message screen is started on top of the main screen, which stays underneath.
            startActivity(new Intent(this, PullMessageActivityPresenter.class));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Any new intent switches to the first tab; its extras are not read.
        delegate.setCurrentPage(0);
    }

    @Override
    protected void onDestroy() {
        EventBusUtils.unregister(this);
        if (ObjectHelper.isNotEmptyCollection(upgradeHelper)) {
            upgradeHelper.cancelDownload();
        }
        super.onDestroy();
    }

    @Override
    protected boolean useStatusBar() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onPaySucceed(LevelPaySucceed succeed) {
        // Removing the sticky event keeps it from being delivered again on a later registration.
        EventBusUtils.removeStickyEvent(succeed);
        refreshUserPage();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onUserLoginIn(LoginInEvent event) {
        EventBusUtils.removeStickyEvent(event);
        // Login does not update the adapter directly; the timer waits until the activity is
        // started.
        startRefreshTimer();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onUserLoginOut(LoginOutEvent event) {
        EventBusUtils.removeStickyEvent(event);
        refreshOnLogout();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageChange(PageChangeEvent event) {
        int pos = event.getPos();
        delegate.setCurrentPage(pos);
    }

    /**
     * SwipeRefreshLayout.OnRefreshListener
     */
    @Override
    public void onRefresh() {
        // Posts the current page title and index so the matching page can react to the pull.
        EventBusUtils.post(new PageRefreshEvent(delegate.getPageTitle(), delegate.getCurrentPage()));
    }

    @Override
    public void onBackPressed() {
        // When not opened for a message detail, back closes the activity at once; otherwise a
        // nested handler gets the press first, then a double press is required.
        if (!openMsgDetail) {
            finish();
        }
        else {
            if (!BackHandlerHelper.handleBackPress(this)) {
                // Example: a press at 10000 ms with the last at 0 shows the toast and stores
                // 10000; a press at 11500 ms is 1500 ms later and exits; one at 12500 ms would
                // show the toast again.
                if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                    Toast.makeText(this, R.string.exit_app, Toast.LENGTH_SHORT).show();
                    lastBackPressTime = System.currentTimeMillis();
                } else {
                    finish();
                    // Exit is reported to the analytics agent before the process is terminated.
                    MobclickAgent.onKillProcess(this);
                    System.exit(0);
                }
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        // A page switch hides any refresh spinner and stops a pending login timer before
        // refreshing the new page.
        resetPagerState();
        releaseTimer();
        // Index 2 is the user page and 1 the active page; the home page at 0 gets no refresh here.
        if (2 == position) {
            refreshUserPage();
        } else if (1 == position) {
            refreshActivePage();
        }
    }

    public void clearPageState() {
        delegate.showRefreshing();
    }

    public void resetPagerState() {
        delegate.hideRefreshing();
    }

    private void loadUserInfo() {
        addDisposable(apiService.getUserInfo()
                .compose(RxHelper.applySchedulers())
                .subscribeWith(new ErrorHandleSubscriber<HttpResponse>() {
                    @Override
                    public void onNext(HttpResponse response) {
                        super.onNext(response);
                    }
                }));
    }

    private void refreshOnLogout() {
        // The size check keeps the fixed indexes valid, and each instanceof check skips a page
        // whose type does not match.
        if (fragmentPresenters != null && fragmentPresenters.size() == 3 && pageAdapter != null) {
            Fragment userPage = fragmentPresenters.get(2);
            Fragment invitePage = fragmentPresenters.get(1);
            Fragment homePage = fragmentPresenters.get(0);
            if (homePage instanceof HomeFragmentPresenter) {
                ((HomeFragmentPresenter) homePage).loadLoans();
            }
            if (userPage instanceof UserFragmentPresenter) {
                ((UserFragmentPresenter) userPage).resetUserInfo();
            }
            if (invitePage instanceof ActiveCentreFragmentPresenter) {
                ((ActiveCentreFragmentPresenter) invitePage).resetView();
            }
        }
    }

    private void refreshUserPage() {
        if (fragmentPresenters != null && fragmentPresenters.size() == 3 && pageAdapter != null) {
            Fragment userPage = fragmentPresenters.get(2);
            // Called after a payment succeeds and whenever the user tab is selected.
            if (userPage instanceof UserFragmentPresenter) {
                ((UserFragmentPresenter) userPage).refreshUserState();
            }
        }
    }

    private void refreshActivePage() {
        if (fragmentPresenters != null && fragmentPresenters.size() == 3 && pageAdapter != null) {
            Fragment activeAge = fragmentPresenters.get(1);
            // Called whenever the active-centre tab is selected.
            if (activeAge instanceof ActiveCentreFragmentPresenter) {
                ((ActiveCentreFragmentPresenter) activeAge).refreshAll();
            }
        }
    }

    // 每 300ms 检查一次,页面处于前台时刷新各 Fragment 并停止计时
    private void startRefreshTimer() {
        // Disposing the previous timer first keeps a single timer running when logins arrive in
        // quick succession.
        if (delayDisposable != null) {
            delayDisposable.dispose();
        }
        // First tick is immediate, then one every 300 ms; ticks while stopped do nothing, so the
        // update waits for onStart.
        delayDisposable = Observable.interval(0L, 300L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        if (started.get()) {
                            pageAdapter.updatePresenters(fragmentPresenters);
                            // After one adapter update the timer disposes itself, so the list is
                            // pushed only once per login.
                            if (ObjectHelper.isNotEmptyCollection(delayDisposable)) {
                                delayDisposable.dispose();
                            }
                        }
                    }
                });
        // Also registered with the presenter's disposables so it ends with the activity.
        addDisposable(delayDisposable);
    }
}
