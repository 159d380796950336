/*
 * Screen shown after a successful clock-in: it shows tomorrow's clock-in time passed in the
 * launching intent, and its return button closes it.
 */
package com.lorrilia.mmd.presenter.clockin;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.common.util.ObjectUtils;
import com.lorrilia.mmd.presenter.ActivityPresenter;
import com.lorrilia.mmd.view.clockin.ClockInSucceedView;

/**
 * 功能：我要打卡成功页面
 */

public class ClockInSucceedActivityPresenter extends ActivityPresenter<ClockInSucceedView> {

    @Override
    protected Class<ClockInSucceedView> getDelegateClass() {
        return ClockInSucceedView.class;
    }

    @Override
    protected void initView() {
        super.initView();
        delegate.setOnClickListeners(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        }, R.id.tv_return);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come before initData, because initData reads getIntent(); a reused screen
        // then shows the newly passed time.
        setIntent(intent);
        initData();
    }

    @Override
    protected void initData() {
        super.initData();
        if (ObjectUtils.isNotNull(getIntent())) {
            String clockTime = getIntent().getStringExtra("intent_clockin_time");
            // The time is prefixed with the word for tomorrow; a missing or empty extra leaves the
            // view as it was.
            if (!TextUtils.isEmpty(clockTime))
                delegate.setClockTime("明天" + clockTime);
        }
    }

    @Override
    protected int getTitleResId() {
        return R.string.clockin_succeed;
    }

    @Override
    protected boolean showHomeAsUp() {
        return true;
    }
}
