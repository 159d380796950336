/*
 * Provides the settings screen's layout, toolbar and title, plus a right-hand toolbar text that
 * callers can show or hide.
 */
package com.lorrilia.mmd.view.setting;

import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.view.BaseView;

public class SettingPage extends BaseView {
    @Override
    public TextView getTitleView() {
        return getView(R.id.tv_title);
    }

    @Override
    public Toolbar getToolbar() {
        return getView(R.id.toolbar);
    }

    public void setRightText(String text) {
        TextView view = getView(R.id.tv_right);
        // Null or empty text hides the view with GONE so it takes no toolbar space; any other text
        // shows it.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        view.setText(text);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }
}
