/*
 * Fills the detail screen for one bound account: setters push the account text, the method text
 * and a logo resource into their views, and loadIcon fetches an icon image from a path with Glide.
 */
package com.lorrilia.mmd.view.user.bind;

import android.app.Activity;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.view.AppDelegate;

public class BindAccountDetailDelegate extends AppDelegate {
    @Override
    public Toolbar getToolbar() {
        return (Toolbar) get(R.id.toolbar);
    }

    @Override
    public TextView getTitleView() {
        return (TextView) get(R.id.tv_title);
    }

    public void setAccountText(String accountText) {
        TextView tv = get(R.id.tv_account);
        tv.setText(accountText);
    }

    public void setMethodText(String methodText) {
        TextView tv = get(R.id.tv_method);
        tv.setText(methodText);
    }

    public void setLogoRes(@DrawableRes int logoRes) {
        ImageView iv = get(R.id.iv_logo);
        iv.setImageResource(logoRes);
    }

    public void loadIcon(String path) {
        // A null or empty path returns early, leaving iv_icon's visibility as the layout sets it;
        // otherwise the view is shown first, then Glide loads the image into it, tied to the
        // activity's lifecycle.
        if (!TextUtils.isEmpty(path)) {
            ImageView iv = get(R.id.iv_icon);
            iv.setVisibility(View.VISIBLE);

            Glide.with((Activity) getActivity()).load(path).into(iv);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_account_detail;
    }
}
