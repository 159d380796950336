/*
 * Gives the settings screen its toolbar and title, plus a right-hand label whose visibility
 * follows its text.
 */
package com.lorrilia.mmd.view.other;

import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.view.AppDelegate;

public class SettingDelegate extends AppDelegate {

    @Override
    public TextView getTitleView() {
        return get(R.id.tv_title);
    }

    @Override
    public Toolbar getToolbar() {
        return get(R.id.toolbar);
    }

    public void setRightText(String state) {
        TextView tvRight = get(R.id.tv_right);
        // Null or empty text hides the label with GONE, and any other text shows it. For example,
        // "" hides the label and "Edit" shows it.
        tvRight.setVisibility(TextUtils.isEmpty(state) ? View.GONE : View.VISIBLE);
        tvRight.setText(state);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }
}
