/*
 * Shows the launch screen and decides where to go next. onCreate finishes at once when the
 * activity is only brought to the front of an existing task; otherwise onPostCreate clears a login
 * marked invalid, requests upgrade info and starts a three-tick timer. The upgrade response sets
 * showAd and marks itself loaded, which lets the timer leave early. enterNextPage stops both,
 * opens the ad screen on first launch or the chart screen afterwards, and finishes the splash.
 */
package com.lorrilia.mmd.presenter.home;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.bean.HttpResponse;
import com.lorrilia.mmd.bean.eventbus.user.LoginOutEvent;
import com.lorrilia.mmd.bean.other.Upgrade;
import com.lorrilia.mmd.common.rx.RxHelper;
import com.lorrilia.mmd.common.rx.subscriber.ErrorHandleSubscriber;
import com.lorrilia.mmd.common.utils.EventBusUtils;
import com.lorrilia.mmd.common.utils.ObjectHelper;
import com.lorrilia.mmd.common.utils.SharedPreferencesUtils;
import com.lorrilia.mmd.common.utils.TokenUtils;
import com.lorrilia.mmd.common.utils.UserUtils;
import com.lorrilia.mmd.presenter.ActivityPresenter;
import com.lorrilia.mmd.presenter.charge.ChartActivityPresenter;
import com.lorrilia.mmd.view.home.SplashDelegate;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 *  启动页面;判断是否首次启动等
 */
public class SplashActivityPresenter extends ActivityPresenter<SplashDelegate> {

    /**
     * showAd stays true unless an upgrade response arrives with a bill value other than 1.
     */
    private boolean upgradeLoaded, showAd = true;

    @Override
    protected Class<SplashDelegate> getDelegateClass() {
        return SplashDelegate.class;
    }

    @Override
    protected int getStatusBarColor() {
        return ContextCompat.getColor(this, R.color.color_white);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A launch that only brings the existing task forward closes this screen again without
        // running the timer.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        }
    }

    @Override
    protected void onPostCreate() {
        super.onPostCreate();
        checkLoginState();
        loadUpgradeInfo();
        startSplashTimer();
    }

    @Override
    protected boolean useStatusBar() {
        return true;
    }

    private void loadUpgradeInfo() {
        addDisposable(apiService.getUpgradeInfo()
                .compose(RxHelper.applySchedulers())
                .subscribeWith(new ErrorHandleSubscriber<HttpResponse<Upgrade>>() {
                    @Override
                    public void onNext(HttpResponse<Upgrade> response) {
                        super.onNext(response);
                        if (ObjectHelper.isNotEmptyCollection(response)) {
                            Upgrade upgrade = response.getData();
                            showAd = upgrade.getBill() == 1;
                            upgradeLoaded = true;
                        }
                    }
                }));
    }

    // 升级信息加载完成即进入下一页,否则最迟在第 3 次计时时进入
    private void startSplashTimer() {
        // intervalRange(1, 3, 0, 1 s) emits 1 at 0 s, 2 at 1 s and 3 at 2 s; if upgrade info
        // arrives at 0.5 s, tick 2 enters the next page, and without it tick 3 does.
        addDisposable(Observable.intervalRange(1L, 3L, 0L, 1L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        if ((upgradeLoaded && aLong >= 1L) || 3L == aLong) {
                            enterNextPage();
                        }
                    }
                }));
    }

    private void checkLoginState() {
        // A token equal to this marker is cleared along with the user, and a sticky logout is
        // posted so the main screen receives it when it registers.
        if (TextUtils.equals(TokenUtils.getToken(), "INVALID")) {
            TokenUtils.clearToken();
            UserUtils.clearUser();
            EventBusUtils.postSticky(new LoginOutEvent());
        }
    }

    private void enterNextPage() {
        // Clearing the disposables first stops later ticks from calling this method again and
        // drops a pending upgrade request.
        clearDisposables();
        SharedPreferences sp = SharedPreferencesUtils.getSysPreferences();
        if (sp.getBoolean("first_open", true)) {//启动引导页面
            // The flag is written before starting the ad screen, so every later launch goes to the
            // chart screen.
            sp.edit().putBoolean("first_open", false).apply();
            ADActivityPresenter.start(this, showAd);
        } else {
            Intent intent = new Intent(this, ChartActivityPresenter.class);
            // The message-detail flag is forwarded only when showAd is false.
            if (ObjectHelper.isNotEmptyCollection(getIntent()) && !showAd) {
                boolean openMsgDetail = getIntent().getBooleanExtra("intent_to_msg_detail_key", false);
                intent.putExtra("intent_to_msg_detail_key", openMsgDetail);
            }
            startActivity(intent);
        }
        // Finishing keeps the back button from returning to the splash.
        finish();
    }
}
