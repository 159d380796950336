package com.lorrilia.mmd.view.clockin;

import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.widget.TextView;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.iface.IErrorView;
import com.lorrilia.mmd.view.AppDelegate;

/**
 * @file ActiveRuleDelegate
 * 打卡规则页面Delegate
 */

public class ActiveRuleDelegate extends AppDelegate {

    @Override
    public IErrorView getErrorView() {
        return $(R.id.error_view);
    }

    @Override
    public TextView getTitleView() {
        return $(R.id.tv_title);
    }

    @Override
    public Toolbar getToolbar() {
        return $(R.id.toolbar);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_active_rule;
    }

    /**
     * Rule content is parsed as HTML, so tags in it render as styling rather than appearing as
     * literal text.
     */
    public void setRuleText(String content) {
        ((TextView) $(R.id.tv_rule)).setText(Html.fromHtml(content));
    }
}
