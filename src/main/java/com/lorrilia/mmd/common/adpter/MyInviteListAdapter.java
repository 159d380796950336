/*
 * Renders invite records. Each RedPacket row shows the phone, creation time, price text, and a
 * qualified or not-qualified status whose color follows the status code.
 */
package com.lorrilia.mmd.common.adpter;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.bean.invite.RedPacket;

import java.util.List;

public class MyInviteListAdapter extends BaseQuickAdapter<RedPacket, BaseViewHolder> {


    public MyInviteListAdapter(@Nullable List<RedPacket> data) {
        super(R.layout.item_my_invite, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RedPacket item) {
        bindRedPacket(helper, item);
    }

    protected void bindRedPacket(BaseViewHolder helper, RedPacket item) {
        helper.setText(R.id.tv_phone, item.getPhone());
        int status = item.getStatus();
        //0 未达标；1：达标
        helper.setTextColor(R.id.tv_state, ContextCompat.getColor(mContext, status == 1 ? R.color.color_green : R.color.color_red));
        helper.setText(R.id.tv_state, status == 1 ? "达标" : "未达标");
        helper.setText(R.id.tv_price, item.getPrice());
        helper.setText(R.id.tv_date, item.getCreateTime());
        // The price color is chosen in order. The literal expired text comes first and gets the
        // secondary font color; otherwise status 1 gives red, and anything else gets the first
        // font color.
        helper.setTextColor(R.id.tv_price, ContextCompat.getColor(mContext, TextUtils.equals(item.getPrice(), "已过期") ? R.color.color_common_font_second : status == 1 ? R.color.color_red : R.color.color_common_font_first));
    }
}
