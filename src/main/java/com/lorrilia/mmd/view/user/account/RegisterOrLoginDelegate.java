/*
 * Supplies the view for the choose-register-or-login screen: its layout, plus its toolbar and
 * title view looked up by id.
 */
package com.lorrilia.mmd.view.user.account;

import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.view.AppDelegate;

public class RegisterOrLoginDelegate extends AppDelegate {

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
        return R.layout.activity_login_or_register;
    }

}
