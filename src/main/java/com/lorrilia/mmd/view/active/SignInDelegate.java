/*
 * Fills the sign-in screen: toolbar and title, a switch between the click-to-sign prompt and the
 * day row, two total-day counters and seven day cells. The host passes the sign status, the two
 * counts and a list of day rows. Each setter looks up its views afresh and keeps no state of its
 * own.
 */
package com.lorrilia.mmd.view.active;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.bean.sign.SignInDetailData;
import com.lorrilia.mmd.view.AppDelegate;
import com.lorrilia.mmd.view.widget.SignInItemView;
import com.lorrilia.mmd.view.widget.SignInTotalDay;

import java.util.List;

public class SignInDelegate extends AppDelegate {

    @Override
    public Toolbar getToolbar() {
        return (Toolbar) getView(R.id.toolbar);
    }

    @Override
    public TextView getTitleView() {
        return (TextView) getView(R.id.tv_title);
    }

    public void setSignInVisibility(int sign_status) {
        TextView textView = getView(R.id.tv_sign_in_click_sign);
        LinearLayout linearLayout = getView(R.id.ll_sign_in_day);
        // Exactly one of the two views is shown: status 0 shows the prompt and hides the day row,
        // and any other value does the reverse.
        textView.setVisibility(sign_status == 0 ? View.VISIBLE : View.GONE);
        linearLayout.setVisibility(sign_status != 0 ? View.VISIBLE : View.GONE);
    }

    public void setSignInTotals(int continueCount, int cumulateCount) {
        SignInTotalDay totalDay1 = getView(R.id.std_1);
        SignInTotalDay totalDay2 = getView(R.id.std_2);
        totalDay1.setTitle("已累计签到");
        // The first widget shows the cumulative count and the second the continuous one, the
        // reverse of the parameter order.
        totalDay1.setDay(cumulateCount);
        totalDay2.setTitle("已连续签到");
        totalDay2.setDay(continueCount);
    }

    public void setSignInDays( List<SignInDetailData.RowsBean> list) {
        SignInItemView view1 = getView(R.id.sign_in_item_view_1);
        SignInItemView view2 = getView(R.id.sign_in_item_view_2);
        SignInItemView view3 = getView(R.id.sign_in_item_view_3);
        SignInItemView view4 = getView(R.id.sign_in_item_view_4);
        SignInItemView view5 = getView(R.id.sign_in_item_view_5);
        SignInItemView view6 = getView(R.id.sign_in_item_view_6);
        SignInItemView view7 = getView(R.id.sign_in_item_view_7);

        // The list must hold at least seven rows or List.get throws; extra rows are ignored. Each
        // cell receives its zero-based position along with its row.
        view1.bind( 0, list.get( 0));
        view2.bind( 1, list.get( 1));
        view3.bind( 2, list.get( 2));
        view4.bind( 3, list.get( 3));
        view5.bind( 4, list.get( 4));
        view6.bind( 5, list.get( 5));
        view7.bind( 6, list.get( 6));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_sign_in;
    }
}
