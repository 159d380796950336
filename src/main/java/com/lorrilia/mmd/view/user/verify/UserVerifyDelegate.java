/*
 * Supplies the user verification screen's layout, plus the title view and toolbar that AppDelegate
 * asks its subclasses for.
 */
package com.lorrilia.mmd.view.user.verify;

import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.view.AppDelegate;

public class UserVerifyDelegate extends AppDelegate {
    @Override
    public TextView getTitleView() {
        return (TextView) get(R.id.tv_title);
    }

    @Override
    public Toolbar getToolbar() {
        return (Toolbar) get(R.id.toolbar);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_verify;
    }
}
