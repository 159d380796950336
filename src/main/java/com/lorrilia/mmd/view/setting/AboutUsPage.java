/*
 * Shows version information. initWidget writes the installed version from SystemUtils once the
 * views exist, and setNewVersion writes another version string supplied by the caller.
 */
package com.lorrilia.mmd.view.setting;

import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.common.util.SystemUtils;
import com.lorrilia.mmd.view.BaseView;

public class AboutUsPage extends BaseView {
    @Override
    public Toolbar getToolbar() {
        return getView(R.id.toolbar);
    }

    @Override
    public TextView getTitleView() {
        return getView(R.id.tv_title);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        showCurrentVersion();
    }

    public void setNewVersion(String version) {
        TextView tv = getView(R.id.tv_new_version);
        // A version of 1.2 is shown as v1.2, and a null value would show as vnull.
        tv.setText("v" + version);
    }

    private void showCurrentVersion() {
        TextView tv = getView(R.id.tv_now_version);
        tv.setText("当前版本v" + SystemUtils.getVersionName());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_about_us;
    }
}
