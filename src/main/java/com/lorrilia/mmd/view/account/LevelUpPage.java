/*
 * Supplies only the layout, toolbar and title view for the level-up screen; everything else comes
 * from BaseView.
 */
package com.lorrilia.mmd.view.account;

import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.view.BaseView;

public class LevelUpPage extends BaseView {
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
        return R.layout.activity_level_up;
    }
}
