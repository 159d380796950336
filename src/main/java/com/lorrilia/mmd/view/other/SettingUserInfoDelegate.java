/*
 * Fills the user-info settings screen with avatar, nickname, masked phone, version, verification
 * state and pay-password state. getVerifyState, isPayPwdUnset and getNickname read their results
 * back from the views, so they return whatever the matching setter last wrote.
 */
package com.lorrilia.mmd.view.other;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.common.utils.SystemUtils;
import com.lorrilia.mmd.view.AppDelegate;

public class SettingUserInfoDelegate extends AppDelegate {

    @Override
    public void initWidget() {
        super.initWidget();
        showCurrentVersion();
    }

    public void setAvatar(String url) {
        ImageView tvHeader = get(R.id.tv_header);
        // A null or empty URL shows the bundled default avatar instead of starting a Glide load.
        if (TextUtils.isEmpty(url)) {
            tvHeader.setImageResource(R.drawable.ic_default_user);
        } else {
            Glide.with((Activity) getActivity()).load(url).into(tvHeader);
        }
    }

    public void setNickname(String nickname) {
        TextView tvNickname = get(R.id.tv_nickname);
        // An empty nickname shows a default label, so getNickname then returns that label rather
        // than "".
        tvNickname.setText(TextUtils.isEmpty(nickname) ? "粮友" : nickname);
    }

    public void setPhone(String phone) {
        // Hide the middle four digits of an 11-digit number
        if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
            // The prefix length works out to 3, because length minus (length − 3) is 3. For
            // example, "12345678901" becomes "123" + "****" + "8901".
            String prefix = phone.substring(0, phone.length() - phone.substring(3).length());
            String suffix = phone.substring(7);
            phone = prefix + "****" + suffix;
        }
        TextView tvPhone = get(R.id.tv_phone);
        tvPhone.setText(phone);
    }

    public String getNickname() {
        return ((TextView) get(R.id.tv_nickname)).getText().toString();
    }

    private void showCurrentVersion() {
        TextView tvNowVersion = get(R.id.tv_now_version);
        tvNowVersion.setText("当前版本v" + SystemUtils.getVersionName());
    }

    public void setVerifyState(int state) {
        TextView tvVerifyState = get(R.id.tv_verify_state);
        // The tag stores the state as a string for getVerifyState to read back. Values other than
        // 0, 1 or 2 change nothing, leaving the previous text and tag in place.
        switch (state) {
            case 0:
                tvVerifyState.setText("未实名");
                tvVerifyState.setTag("0");
                tvVerifyState.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_common_font_third));
                break;
            case 1:
                tvVerifyState.setText("待审核");
                tvVerifyState.setTag("1");
                tvVerifyState.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_common_font_third));
                break;
            case 2:
                tvVerifyState.setText("已实名");
                tvVerifyState.setTag("2");
                tvVerifyState.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
                break;
        }
    }

    public int getVerifyState() {
        TextView tvVerifyState = get(R.id.tv_verify_state);
        // This needs setVerifyState to have been called with 0, 1 or 2 first, because only that
        // method sets the tag.
        return Integer.parseInt(tvVerifyState.getTag().toString());
    }

    public void setPayPasswordState(boolean isSet) {
        TextView tvPwdState = get(R.id.tv_pwd_state);
        TextView tvPwd = get(R.id.tv_pay_pwd);
        tvPwdState.setText(isSet ? "" : "未设置");
        tvPwd.setText(isSet ? "修改支付密码" : "支付密码");
    }

    public boolean isPayPwdUnset() {
        TextView tvPwdState = get(R.id.tv_pwd_state);
        String pwdState = tvPwdState.getText().toString();
        // The result is true when the state label is blank, which setPayPasswordState(true)
        // produces. setPayPasswordState(false) writes a non-empty label, so the result is then
        // false.
        return TextUtils.isEmpty(pwdState.trim());
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_setting_user;
    }
}
