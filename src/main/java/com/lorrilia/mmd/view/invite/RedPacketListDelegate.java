/*
 * Deprecated red packet record view on RefreshListDelegate, supplying its layout, toolbar, title
 * view and the error view found by id in that layout.
 */
package com.lorrilia.mmd.view.invite;

import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.iface.IErrorView;
import com.lorrilia.mmd.view.common.RefreshListDelegate;

/**
 * Description: 红包记录
 */
@Deprecated
public class RedPacketListDelegate extends RefreshListDelegate {

    @Override
    public int getLayoutId() {
        return R.layout.activity_red_packet_list;
    }

    @Override
    public Toolbar getToolbar() {
        return getView(R.id.toolbar);
    }

    @Override
    public TextView getTitleView() {
        return getView(R.id.tv_title);
    }

    @Override
    public IErrorView getErrorView() {
        // The view with id error_view must implement IErrorView for this return to hold.
        return getView(R.id.error_view);
    }
}
