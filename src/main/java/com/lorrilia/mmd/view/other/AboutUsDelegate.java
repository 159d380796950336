/*
 * Shows the about-us screen: widget setup writes the installed version name, and setNewVersion
 * shows a version supplied by the caller, both prefixed with "v".
 */
package com.lorrilia.mmd.view.other;

import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.common.utils.SystemUtils;
import com.lorrilia.mmd.view.AppDelegate;

public class AboutUsDelegate extends AppDelegate {

    @Override
    public Toolbar getToolbar() {
        return get(R.id.toolbar);
    }

    @Override
    public TextView getTitleView() {
        return get(R.id.tv_title);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        showCurrentVersion();
    }

    public void setNewVersion(String version) {
        TextView tvNewVersion = get(R.id.tv_new_version);
        // The caller passes the bare version and the prefix is added here, so "1.2.0" is shown as
        // "v1.2.0".
        tvNewVersion.setText("v" + version);
    }

    private void showCurrentVersion() {
        TextView tvNowVersion = get(R.id.tv_now_version);
        tvNowVersion.setText("当前版本v" + SystemUtils.getVersionName());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_about_us;
    }
}
