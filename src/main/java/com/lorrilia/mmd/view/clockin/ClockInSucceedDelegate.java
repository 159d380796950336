/*
 * Backs the clock-in success screen, supplying toolbar and title and showing when the clock-in
 * happened.
 */
package com.lorrilia.mmd.view.clockin;

import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.widget.TextView;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.view.AppDelegate;

/**
 * @file ClockInSucceedDelegate
 * 打卡成功页面Delegate
 */

public class ClockInSucceedDelegate extends AppDelegate {
    @Override
    public Toolbar getToolbar() {
        return $(R.id.toolbar);
    }

    @Override
    public TextView getTitleView() {
        return $(R.id.tv_title);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_clockin_succeed;
    }

    /**
     * The given time is shown enlarged in blue after the "打卡时间：" label; the string is placed into
     * the HTML unchanged.
     */
    public void setTime(String time) {
        TextView tvTime = $(R.id.tv_time);
        tvTime.setText(Html.fromHtml("打卡时间：<big><big><font color=\"#4C86F4\">" + time + "</font></big></big>"));
    }
}
