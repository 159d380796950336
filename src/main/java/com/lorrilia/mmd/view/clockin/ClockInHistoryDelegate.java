/*
 * Backs the personal clock-in history screen: it supplies the toolbar, title and error views,
 * writes three totals as styled HTML and attaches the history list adapter with a fixed-height
 * header row.
 */
package com.lorrilia.mmd.view.clockin;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.common.utils.DensityUtils;
import com.lorrilia.mmd.common.utils.ObjectHelper;
import com.lorrilia.mmd.iface.IErrorView;
import com.lorrilia.mmd.view.AppDelegate;

/**
 * @file ClockInHistoryDelegate
 * 我的打卡记录页面Delegate
 */

public class ClockInHistoryDelegate extends AppDelegate {

    @Override
    public IErrorView getErrorView() {
        return $(R.id.error_view);
    }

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
        return R.layout.activity_clockin_history;
    }

    /**
     * Each value is drawn larger and in dark grey, with its label on the next line via br; doubles
     * appear in Java's default form, so 12.5 shows as "12.5".
     */
    public void setStatistics(double out, double in, int total) {
        TextView tvOut = $(R.id.tv_out);
        TextView tvIn = $(R.id.tv_in);
        TextView tvTotal = $(R.id.tv_total);

        tvOut.setText(Html.fromHtml("<big><big><font color=\"#333333\">" + out + "</font></big></big><br>累计投入(元)"));
        tvIn.setText(Html.fromHtml("<big><big><font color=\"#333333\">" + in + "</font></big></big><br>累计赚取(元)"));
        tvTotal.setText(Html.fromHtml("<big><big><font color=\"#333333\">" + total + "</font></big></big><br>成功打卡(次)"));
    }

    /**
     * Nothing is attached unless ObjectHelper.isNotEmptyCollection accepts the adapter.
     */
    public void setHistoryAdapter(BaseQuickAdapter adapter) {
        if (ObjectHelper.isNotEmptyCollection(adapter)) {
            RecyclerView rv = $(R.id.rv_history);

            // Inflating with a null parent drops the root's XML layout params, which is why
            // explicit params are set right after.
            View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.item_clockin_my_history_title, null);

            // The header's height is 35 dp, converted to pixels for the current screen density.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                    , DensityUtils.dp2px(getActivity(), 35f));

            headerView.setLayoutParams(lp);

            // The header is added before the adapter is attached to the RecyclerView.
            adapter.addHeaderView(headerView);

            rv.setAdapter(adapter);
        }
    }
}
