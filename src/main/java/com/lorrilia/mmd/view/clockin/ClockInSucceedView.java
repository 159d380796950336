/*
 * Screen view for the clock-in success page. It gives the base view its layout, toolbar and title,
 * and shows the clock-in time.
 */
package com.lorrilia.mmd.view.clockin;

import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.widget.TextView;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.view.BaseView;

public class ClockInSucceedView extends BaseView {


    @Override
    public int getLayoutId() {
        return R.layout.activity_clockin_succeed;
    }

    @Override
    public Toolbar getToolbar() {
        return getView(R.id.toolbar);
    }

    @Override
    public TextView getTitleView() {
        return getView(R.id.tv_title);
    }

    public void setClockTime(String timeInfo) {
        TextView clockTimeTV = getView(R.id.tv_time);
        // The time string is inserted into the HTML as is, enlarged and blue, after a fixed label.
        clockTimeTV.setText(Html.fromHtml("打卡时间：<big><big><font color=\"#4C86F4\">" + timeInfo + "</font></big></big>"));
    }
}
