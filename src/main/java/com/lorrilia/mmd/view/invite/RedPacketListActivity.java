/*
 * Binds the red packet list screen to RefreshListView by naming its layout and returning its
 * toolbar, title text and error view through the overridden getters.
 */
package com.lorrilia.mmd.view.invite;

import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.callback.Loader;
import com.lorrilia.mmd.view.common.RefreshListView;

/**
 * 红包列表
 */
public class RedPacketListActivity extends RefreshListView {

    @Override
    public Toolbar getToolbar() {
        return getView(R.id.toolbar);
    }

    @Override
    public TextView getTitleView() {
        return getView(R.id.tv_title);
    }

    @Override
    public Loader getErrorView() {
        return getView(R.id.error_view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_red_packet_list;
    }
}
