/*
 * Supplies the view for the apply-history screen: its layout, the toolbar and title view from that
 * layout, and the options menu resource to inflate.
 */
package com.lorrilia.mmd.view.user;

import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.view.AppDelegate;

public class ApplyHistoryDelegate extends AppDelegate {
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
        return R.layout.activity_apply_history;
    }

    @Override
    public int getMenuId() {
        return R.menu.menu_apply_history;
    }

}
