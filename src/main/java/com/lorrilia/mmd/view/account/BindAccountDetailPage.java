/*
 * Fills a detail screen for one linked account. Plain setters write the account text, the method
 * text and a logo resource into fixed views, and loadIcon fetches a remote icon with Glide. Each
 * method looks up its view through getView on every call and keeps no state of its own.
 */
package com.lorrilia.mmd.view.account;

import android.app.Activity;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.view.BaseView;

public class BindAccountDetailPage extends BaseView {
    @Override
    public Toolbar getToolbar() {
        return getView(R.id.toolbar);
    }

    @Override
    public TextView getTitleView() {
        return getView(R.id.tv_title);
    }

    public void setAccount(String account) {
        TextView view = getView(R.id.tv_account);
        view.setText(account);
    }

    public void setMethod(String method) {
        TextView view = getView(R.id.tv_method);
        view.setText(method);
    }

    public void setLogo(@DrawableRes int res) {
        ImageView view = getView(R.id.iv_logo);
        view.setImageResource(res);
    }

    public void loadIcon(String url) {
        // A null or empty URL leaves the icon view untouched, so the visibility set by the layout
        // stands. Otherwise the view is made visible before Glide loads into it.
        if (!TextUtils.isEmpty(url)) {
            ImageView iv_icon = getView(R.id.iv_icon);
            iv_icon.setVisibility(View.VISIBLE);
            // The cast assumes the host is an android Activity.
            Glide.with((Activity) getActivity()).load(url).into(iv_icon);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_account_detail;
    }
}
