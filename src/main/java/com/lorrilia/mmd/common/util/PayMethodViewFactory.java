/*
 * Builds the payment method picker widget from a fixed list of three methods and blocks those that
 * cannot be used for the given price.
 */
package com.lorrilia.mmd.common.util;

import android.content.Context;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.bean.other.PayMethod;
import com.lorrilia.mmd.view.widget.PayMethodView;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付方式布局工厂
 */
public final class PayMethodViewFactory {

    private Context context;

    public PayMethodViewFactory(Context context) {
        this.context = context;
    }

    public PayMethodView buildPayMethodView(int payWayDefault, double goodsPrice, double accountBalance) {
        //支付方式集合
        List<PayMethod> payMethods = new ArrayList<>();
        payMethods.add(new PayMethod(R.drawable.ic_bind_alipay, 3, "支付宝", true));
        payMethods.add(new PayMethod(R.drawable.ic_wechat_pay, 2, "微信支付", false));
        // List order fixes the indexes passed to setUnClickIndexes: balance, index 2, is blocked
        // when the balance is below the price, for example 30 against 50, and WeChat, index 1,
        // when WeChat is not installed; otherwise -1 is passed in place of an index.
        payMethods.add(new PayMethod(R.drawable.ic_balance_pay, 1, "余额", false));
        //构建付款方式Widget
        return new PayMethodView(context).setMoney(goodsPrice).setCheckedIndex(payWayDefault).
                setUnClickIndexes(accountBalance >= goodsPrice ? -1 : 2,
                        IntentHelper.isWeChatInstalled() ? -1 : 1).
                setPayMethods(payMethods);
    }
}
