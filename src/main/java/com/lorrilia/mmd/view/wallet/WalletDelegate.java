/*
 * Supplies the wallet activity's layout, toolbar and title view to the base delegate, and lets the
 * caller reveal the right-hand toolbar text with a given label; setRightText makes it visible on
 * each call and nothing here hides it again.
 */
package com.lorrilia.mmd.view.wallet;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.view.AppDelegate;

public class WalletDelegate extends AppDelegate {

    @Override
    public int getLayoutId() {
        return R.layout.activity_wallet;
    }

    @Override
    public Toolbar getToolbar() {
        return get(R.id.toolbar);
    }

    @Override
    public TextView getTitleView() {
        return get(R.id.tv_title);
    }

    // 设置右键文本
    public void setRightText(String text) {
        TextView tvRight = get(R.id.tv_right);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText(text);
    }

}
