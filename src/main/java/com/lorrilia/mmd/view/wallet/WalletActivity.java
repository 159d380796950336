package com.lorrilia.mmd.view.wallet;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.view.BaseView;

public class WalletActivity extends BaseView {


    /**
     * Returns the layout id of the activity.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_wallet;
    }


    /**
     * Get the tool bar view instance.
     */
    @Override
    public Toolbar getToolbar() {
        return ((Toolbar) getView(R.id.toolbar));
    }


    /**
     * Get the title view instance.
     */
    @Override
    public TextView getTitleView() {
        return ((TextView) getView(R.id.tv_title));
    }


    public void setRightText(String textRight) {
        TextView tvRight = getView(R.id.tv_right);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText(textRight);
    }
}
