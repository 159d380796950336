/*
 * Supplies the view for the screen that follows a successful password setting: its layout id, plus
 * its toolbar and title view looked up by id.
 */
package com.lorrilia.mmd.view.payment;

import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.view.AppDelegate;

public class SettingPwdSuccessDelegate extends AppDelegate {

    @Override
    public Toolbar getToolbar() {
        return get(R.id.toolbar);
    }

    @Override
    public TextView getTitleView() {
        return get(R.id.tv_title);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting_payment_password_success;
    }
}
