/*
 * Shows customer service contact details. initWidget underlines both copy labels and reveals a
 * right-hand toolbar text. Setters then fill the contact lines, each with a fixed label prefix,
 * and loadQrCode fetches the code image with Glide. No state is kept between calls, and every
 * method looks its view up again.
 */
package com.lorrilia.mmd.view.account;

import android.app.Activity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.view.BaseView;

public class ContactServicePage extends BaseView {
    @Override
    public void initWidget() {
        super.initWidget();
        // Set up after the base initWidget. This is also where the right toolbar text is shown.
        initCopyButtons();
        getView(R.id.tv_right).setVisibility(View.VISIBLE);
        ((TextView) getView(R.id.tv_right)).setText("常见问题");
    }

    @Override
    public Toolbar getToolbar() {
        return getView(R.id.toolbar);
    }

    @Override
    public TextView getTitleView() {
        return getView(R.id.tv_title);
    }

    private void initCopyButtons() {
        setCopyText();
    }

    private void setCopyText() {
        TextView tv_copy_1 = getView(R.id.tv_copy_1);
        TextView tv_copy_2 = getView(R.id.tv_copy_2);
        // Html.fromHtml turns the u tags into an underline span, so the copy labels read like
        // links.
        tv_copy_1.setText(Html.fromHtml("<u>复制</u>"));
        tv_copy_2.setText(Html.fromHtml("<u>复制</u>"));
    }

    public void setWechat(String wechat) {
        TextView tv_wechat = getView(R.id.tv_wechat);
        tv_wechat.setText("客服微信：" + wechat);
    }

    public void setQq(String qq) {
        TextView tv_qq = getView(R.id.tv_qq);
        tv_qq.setText("客服QQ：" + qq);
    }

    public void loadQrCode(String url) {
        ImageView iv_code = getView(R.id.iv_code);
        Glide.with((Activity) getActivity()).load(url).into(iv_code);
    }

    public void setPhone(String phone) {
        TextView tv_phone = getView(R.id.tv_phone);
        // The number is underlined and drawn in the given blue through HTML font markup. The
        // string passed in is therefore parsed as HTML, not shown as plain text.
        tv_phone.setText(Html.fromHtml("客服热线：<u>" + "<font color=\"#4C86F4\">" + phone + "</font></u>"));
    }

    public void setServiceTime(String time) {
        TextView tv_time = getView(R.id.tv_time);
        tv_time.setText("服务时间：" + time);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_contact_service;
    }
}
