/*
 * Supplies the cash-back screen's layout and hands its toolbar and title view to BaseView through
 * overrides; it holds no state or logic of its own.
 */
package com.lorrilia.mmd.view.loan;

import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.view.BaseView;

/**
 * 返现功能
 */
public class ReturnCashActivity extends BaseView {

    @Override
    public Toolbar getToolbar() {
        return getView(R.id.toolbar);
    }

    @Override
    public TextView getTitleView() {
        return getView(R.id.tv_title);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_return_cash;
    }
}
