/*
 * Fills the sign-in screen: setSignedState swaps between the sign button and the day summary,
 * setSignInDays writes the consecutive and total day counts through the x_day format string, and
 * setSignInItems binds seven fixed item views to the first seven rows in order.
 */
package com.lorrilia.mmd.view.taskwall;

import android.support.v7.widget.Toolbar;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.bean.sign.SignInDetailData;
import com.lorrilia.mmd.view.BaseView;
import com.lorrilia.mmd.view.widget.SignInItemView;

import java.util.List;

public class SignInView extends BaseView {

    @Override
    public Toolbar getToolbar() {
        return getView(R.id.toolbar);
    }

    @Override
    public TextView getTitleView() {
        return getView(R.id.tv_title);
    }

    public void setSignedState(int state) {
        // 0 and 8 equal View.VISIBLE and View.GONE, so state 0 shows the button and hides the
        // summary, and any other state does the reverse.
        int signIn = 0;
        int signInContinue = 8;
        TextView mbtn = getView(R.id.tv_sign_in_click_sign);
        LinearLayout mInfo = getView(R.id.ll_sign_in_day);
        mbtn.setVisibility(state == 0 ? signIn : signInContinue);
        mInfo.setVisibility(state != 0 ? signIn : signInContinue);
    }

    public void setSignInDays(int signInContinue, int signInTotal) {
        TextView mContinue = getView(R.id.tv_sign_in_continue_sign);
        TextView mTotal = getView(R.id.tv_sign_in_total_sign);
        // Both counts use the same x_day string from the first view's context, and each int
        // becomes a string before formatting, e.g. 5 becomes "5".
        mContinue.setText(String.format(mContinue.getContext().getString(R.string.x_day), String.valueOf(signInContinue)));
        mTotal.setText(String.format(mContinue.getContext().getString(R.string.x_day), String.valueOf(signInTotal)));
    }

    public void setSignInItems(List<SignInDetailData.RowsBean> rows) {
        SignInItemView mItemOne = getView(R.id.sign_in_item_view_1);
        SignInItemView mItemTwo = getView(R.id.sign_in_item_view_2);
        SignInItemView mItemThree = getView(R.id.sign_in_item_view_3);
        SignInItemView mItemFour = getView(R.id.sign_in_item_view_4);
        SignInItemView mItemFive = getView(R.id.sign_in_item_view_5);
        SignInItemView mItemSix = getView(R.id.sign_in_item_view_6);
        SignInItemView mItemSeven = getView(R.id.sign_in_item_view_7);

        // rows must hold at least seven entries, or get throws IndexOutOfBoundsException; entries
        // past the seventh are ignored, and item i gets index i.
        mItemOne.bindData(0, rows.get(0));
        mItemTwo.bindData(1, rows.get(1));
        mItemThree.bindData(2, rows.get(2));
        mItemFour.bindData(3, rows.get(3));
        mItemFive.bindData(4, rows.get(4));
        mItemSix.bindData(5, rows.get(5));
        mItemSeven.bindData(6, rows.get(6));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_sign_in;
    }
}
