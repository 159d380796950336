package com.lorrilia.mmd.presenter.charge;

import android.content.Intent;
import android.view.View;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.bean.eventbus.user.LoginInEvent;
import com.lorrilia.mmd.common.utils.RouteUtils;
import com.lorrilia.mmd.common.utils.TokenUtils;
import com.lorrilia.mmd.presenter.BackStackActivityPresenter;
import com.lorrilia.mmd.presenter.home.MainActivityPresenter;
import com.lorrilia.mmd.view.charge.ChartDelegate;

/**
 * The bookkeeping screen that the launcher opens: the home page with this week's figures
 * ("FIRST"), the category choice ("SECOND") and the amount input ("THIRD") on one back stack.
 * The right text "登录" leads into the loan app: the login screen while no user is logged in, the
 * main screen once one is (also right after a login it asked for).
 */
public class ChartActivityPresenter extends BackStackActivityPresenter<ChartDelegate> implements View.OnClickListener {

    private boolean loginRequested;

    @Override
    protected Class<ChartDelegate> getDelegateClass() {
        return ChartDelegate.class;
    }

    @Override
    protected void initData() {
        super.initData();
        delegate.setOnClickListeners(this, R.id.tv_right);
    }

    @Override
    public void onClick(View v) {
        if (TokenUtils.hasToken()) {
            openMain();
        } else {
            loginRequested = true;
            RouteUtils.openLogin(this);
        }
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected void onLoginIn(LoginInEvent loginInEvent) {
        if (loginRequested) {
            loginRequested = false;
            openMain();
        }
    }

    /**
     * Hands on the message-detail flag that the splash gave this screen.
     */
    private void openMain() {
        Intent intent = new Intent(this, MainActivityPresenter.class);
        intent.putExtra("intent_to_msg_detail_key", getIntent().getBooleanExtra("intent_to_msg_detail_key", false));
        startActivity(intent);
    }

    @Override
    protected void onPostCreate() {
        super.onPostCreate();
        addFragmentWithTitle(new ChartHomeFragmentPresenter(), "FIRST", null);
    }

    @Override
    protected int getTitleResId() {
        return R.string.chart_title;
    }

    @Override
    public int getContainerId() {
        return R.id.fl_container;
    }

    @Override
    public void onBackStackTop(String tag) {
        if ("FIRST".equals(tag)) {
            setTitleText(getString(R.string.chart_title));
            ChartHomeFragmentPresenter home = (ChartHomeFragmentPresenter) getSupportFragmentManager().findFragmentByTag(tag);
            if (home != null) {
                home.loadCharts();
            }
        }
    }

    /**
     * Goes back to the home page, which then shows the saved entries again.
     */
    public void showHome() {
        getSupportFragmentManager().popBackStack("FIRST", 0);
        onBackStackTop("FIRST");
    }
}
