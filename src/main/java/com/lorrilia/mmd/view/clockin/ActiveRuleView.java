/*
 * Screen view for a rules page. It gives the base view its layout, error loader, title view and
 * toolbar, and fills one text view with rule text supplied as HTML.
 */
package com.lorrilia.mmd.view.clockin;

import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.widget.TextView;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.callback.Loader;
import com.lorrilia.mmd.view.BaseView;

public class ActiveRuleView extends BaseView {

    @Override
    public int getLayoutId() {
        return R.layout.activity_active_rule;
    }

    @Override
    public Loader getErrorView() {
        return getView(R.id.error_view);
    }

    @Override
    public TextView getTitleView() {
        return getView(R.id.tv_title);
    }

    @Override
    public Toolbar getToolbar() {
        return getView(R.id.toolbar);
    }

    public void setRuleText(String str) {
        TextView rule = getView(R.id.tv_rule);
        // The string is parsed as HTML, so its markup is rendered rather than shown as literal
        // tags.
        rule.setText(Html.fromHtml(str));
    }
}
