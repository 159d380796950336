/*
 * Invite list view built on RefreshListDelegate; it changes the empty-state error view's hint and
 * button text and lets callers attach that button's click handler.
 */
package com.lorrilia.mmd.view.invite;

import android.view.View;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.view.common.RefreshListDelegate;
import com.lorrilia.mmd.view.widget.ErrorView;

/**
 * Description: 邀请列表
 */
public class InviteFriendNewInviteListDelegate extends RefreshListDelegate {

    @Override
    public int getLayoutId() {
        return R.layout.fragment_invite_friend_invite_list;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // Both here and in onErrorBtnClickListener the base error view is cast, so it must be an
        // ErrorView.
        ErrorView view = (ErrorView) getErrorView();
        view.setCustomText(R.string.invite_all_none_tip);
        view.setEnterText(R.string.make_money_title);
    }

    public void onErrorBtnClickListener(View.OnClickListener listener) {
        ((ErrorView) getErrorView()).setEnterClickListener(listener);
    }
}
