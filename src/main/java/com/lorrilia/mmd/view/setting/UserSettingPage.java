/*
 * Fills the user settings screen. initWidget writes the installed version, and setters show the
 * avatar, nickname and phone, each with a fallback for missing values.
 */
package com.lorrilia.mmd.view.setting;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.common.util.SystemUtils;
import com.lorrilia.mmd.view.BaseView;

public class UserSettingPage extends BaseView {
    @Override
    public void initWidget() {
        super.initWidget();
        showVersion();
    }

    public void setHeader(String header) {
        ImageView view = getView(R.id.tv_header);
        // A null or empty avatar URL shows the bundled default image; otherwise Glide loads the
        // URL.
        if (TextUtils.isEmpty(header)) {
            view.setImageResource(R.drawable.ic_default_user);
        } else {
            Glide.with((Activity) getActivity()).load(header).into(view);
        }
    }

    public void setNickname(String nick) {
        TextView tv_nick = getView(R.id.tv_nickname);
        // An empty nickname shows a fixed default name. getNickname later returns that default
        // too, because it reads the displayed text.
        tv_nick.setText(TextUtils.isEmpty(nick) ? "粮友" : nick);
    }

    public void setPhone(String phone) {
        TextView tv_phone = getView(R.id.tv_phone);

        // An 11-digit number shows only its first three and last four digits
        tv_phone.setText(!TextUtils.isEmpty(phone) && phone.length() == 11 ?
                phone.substring(0, phone.length() - phone.substring(3).length()) + "****" + phone.substring(7) : phone);
    }

    public String getNickname() {
        TextView view = getView(R.id.tv_nickname);
        return view.getText().toString();
    }

    private void showVersion() {
        TextView view = getView(R.id.tv_now_version);
        view.setText("当前版本v" + SystemUtils.getVersionName());
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_setting_user;
    }
}
