/*
 * Supplies the level-up screen's layout, plus the toolbar and title view that AppDelegate obtains
 * through getToolbar and getTitleView.
 */
package com.lorrilia.mmd.view.user.level;

import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.view.AppDelegate;

public class LevelUpDelegate extends AppDelegate {
    @Override
    public Toolbar getToolbar() {
        return (Toolbar) get(R.id.toolbar);
    }

    @Override
    public TextView getTitleView() {
        return (TextView) get(R.id.tv_title);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_level_up;
    }
}
