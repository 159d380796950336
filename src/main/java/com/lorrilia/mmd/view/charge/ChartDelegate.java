/*
 * Supplies the chart screen's layout, toolbar and title, and writes a fixed label into the text on
 * the right of the toolbar.
 */
package com.lorrilia.mmd.view.charge;

import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.view.AppDelegate;

public class ChartDelegate extends AppDelegate {
    @Override
    public TextView getTitleView() {
        return get(R.id.tv_title);
    }


    @Override
    public Toolbar getToolbar() {
        return get(R.id.toolbar);
    }

    @Override
    public void initWidget() {
        // Runs the inherited setup before the label is written.
        super.initWidget();
        TextView tvRight = get(R.id.tv_right);
        tvRight.setText("登录");
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_chart;
    }

}
