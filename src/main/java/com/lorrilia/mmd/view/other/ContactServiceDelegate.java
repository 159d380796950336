/*
 * Fills the contact-service screen. initWidget shows the right-hand toolbar label with an FAQ
 * caption and underlines both copy labels. The setters then write WeChat, QQ, hotline and
 * service-time text after fixed Chinese prefixes, and load a QR code image through Glide.
 */
package com.lorrilia.mmd.view.other;

import android.app.Activity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.view.AppDelegate;

public class ContactServiceDelegate extends AppDelegate {

    @Override
    public void initWidget() {
        super.initWidget();
        initContent();
        get(R.id.tv_right).setVisibility(View.VISIBLE);
        TextView tvRight = get(R.id.tv_right);
        tvRight.setText("常见问题");
    }

    @Override
    public Toolbar getToolbar() {
        return get(R.id.toolbar);
    }

    @Override
    public TextView getTitleView() {
        return get(R.id.tv_title);
    }

    private void initContent() {
        setCopyLabels();
    }

    private void setCopyLabels() {
        TextView tvLabel1 = get(R.id.tv_copy_1);
        TextView tvLabel2 = get(R.id.tv_copy_2);
        // Html.fromHtml turns the <u> tag into an underline span, so each copy label is drawn
        // underlined.
        tvLabel1.setText(Html.fromHtml("<u>复制</u>"));
        tvLabel2.setText(Html.fromHtml("<u>复制</u>"));
    }

    public void setWechat(String wechat) {
        TextView tvWechat = get(R.id.tv_wechat);
        tvWechat.setText("客服微信：" + wechat);
    }

    public void setQq(String qq) {
        TextView tvQQ = get(R.id.tv_qq);
        tvQQ.setText("客服QQ：" + qq);
    }

    public void loadQrCode(String path) {
        ImageView ivQr = get(R.id.iv_code);
        // The context is cast to Activity so that Glide ties this asynchronous load to that
        // activity's lifecycle.
        Glide.with((Activity) getActivity()).load(path).into(ivQr);
    }

    public void setPhone(String phone) {
        TextView tvPhone = get(R.id.tv_phone);
        // Inline HTML underlines and colours only the number. For example, "123" gives the hotline
        // prefix in the default colour followed by an underlined, coloured "123".
        String str = "客服热线：<u><font color=\"#ff582d\">" + phone + "</font></u>";
        tvPhone.setText(Html.fromHtml(str));
    }

    public void setServiceTime(String time) {
        TextView tvTime = get(R.id.tv_time);
        tvTime.setText("服务时间：" + time);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_contact_service;
    }
}
