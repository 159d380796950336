/*
 * Screen view for the clock-in history page. It gives the base view its layout, error loader,
 * toolbar and title, renders three summary figures as styled HTML, and attaches the history list
 * adapter after adding a title header to it. The summary and the adapter are set independently.
 */
package com.lorrilia.mmd.view.clockin;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.callback.Loader;
import com.lorrilia.mmd.common.util.ObjectUtils;
import com.lorrilia.mmd.common.utils.DensityUtils;
import com.lorrilia.mmd.view.BaseView;

public class ClockInHistoryView extends BaseView {

    @Override
    public Loader getErrorView() {
        return getView(R.id.error_view);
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
    public int getLayoutId() {
        return R.layout.activity_clockin_history;
    }

    public void setSummary(double totalInvestment, double totalWithdraw, int totalSuccessCount) {
        //蓝:4C86F4 黑:333333
        TextView in = getView(R.id.tv_in);
        TextView out = getView(R.id.tv_out);
        TextView total = getView(R.id.tv_total);

        // Each figure is joined in as Java prints it, enlarged and dark grey above its label. A
        // double such as 10 shows as 10.0. The out view holds the investment total and the in view
        // holds the withdraw total.
        out.setText(Html.fromHtml("<big><big><font color=\"#333333\">" + totalInvestment
                + "</font></big></big><br>累计投入(元)"));
        in.setText(Html.fromHtml("<big><big><font color=\"#333333\">" + totalWithdraw
                + "</font></big></big><br>累计赚取(元)"));
        total.setText(Html.fromHtml("<big><big><font color=\"#333333\">" + totalSuccessCount
                + "</font></big></big><br>成功打卡(次)"));
    }

    /**
     * A null adapter is ignored. Otherwise every call adds one more header to the adapter before
     * attaching it.
     */
    public void setHistoryAdapter(BaseQuickAdapter adapter) {
        if (ObjectUtils.isNotNull(adapter)) {
            RecyclerView mainRV = getView(R.id.rv_history);
            View headerView = LayoutInflater.from(this.getActivity())
                    .inflate(R.layout.item_clockin_my_history_title, null);
            // Inflating with a null parent drops the header root's layout params, so full width
            // and a 35dp height in pixels are set here.
            headerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    DensityUtils.dp2px(getActivity(), 35.0F)));
            adapter.addHeaderView(headerView);
            mainRV.setAdapter(adapter);
        }
    }
}
