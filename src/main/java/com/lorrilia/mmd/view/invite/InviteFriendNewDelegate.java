/*
 * View for the new invite-friend screen, supplying its layout, toolbar and title view, and letting
 * callers hide, show or uncheck the cb_valid checkbox.
 */
package com.lorrilia.mmd.view.invite;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.view.AppDelegate;

/**
 * Description: 邀请好友
 */
public class InviteFriendNewDelegate extends AppDelegate {

    @Override
    public int getLayoutId() {
        return R.layout.activity_invite_friend_new;
    }

    @Override
    public Toolbar getToolbar() {
        return getView(R.id.toolbar);
    }

    @Override
    public TextView getTitleView() {
        return getView(R.id.tv_title);
    }

    public void resetValidCheckbox() {
        ((CheckBox) getView(R.id.cb_valid)).setChecked(false);
    }

    public void setValidVisible(boolean visible) {
        // Hiding uses GONE, so the checkbox also gives up its space in the layout.
        getView(R.id.cb_valid).setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
