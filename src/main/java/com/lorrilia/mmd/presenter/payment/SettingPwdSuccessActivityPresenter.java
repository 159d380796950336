/*
 * Shows the confirmation screen opened after a payment password is set or changed, with a fixed
 * title resource, the up arrow enabled and a return button.
 */
package com.lorrilia.mmd.presenter.payment;

import android.view.View;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.presenter.ActivityPresenter;
import com.lorrilia.mmd.view.payment.SettingPwdSuccessDelegate;

/**
 * 设置、修改成功页面
 */

public class SettingPwdSuccessActivityPresenter extends ActivityPresenter<SettingPwdSuccessDelegate> {
    @Override
    protected Class<SettingPwdSuccessDelegate> getDelegateClass() {
        return SettingPwdSuccessDelegate.class;
    }

    @Override
    protected void initData() {
        super.initData();
        delegate.setOnClickListeners(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Since the password activity finished itself when opening this screen, finishing
                // here returns to what came before the flow.
                finish();
            }
        }, R.id.tv_return);
    }

    @Override
    protected int getTitleResId() {
        return R.string.setting_success;
    }

    @Override
    protected boolean showHomeAsUp() {
        return true;
    }
}
