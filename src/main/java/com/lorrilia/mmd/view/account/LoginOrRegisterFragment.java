/*
 * Gives the base view the toolbar and title text view of its layout by overriding the two lookup
 * methods, and names the layout to inflate.
 */
package com.lorrilia.mmd.view.account;

import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.view.BaseView;

public class LoginOrRegisterFragment extends BaseView {

    @Override
    public Toolbar getToolbar() {
        Toolbar toolbar = getView(R.id.toolbar);
        return toolbar;
    }

    @Override
    public TextView getTitleView() {
        TextView tvTitle = getView(R.id.tv_title);
        return tvTitle;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login_or_register;
    }
}
