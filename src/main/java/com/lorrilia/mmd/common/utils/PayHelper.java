/*
 * Creates PayMethodView instances preset with a payment method list, an amount, a default choice,
 * and the positions that cannot be clicked.
 */
package com.lorrilia.mmd.common.utils;

import android.content.Context;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.bean.other.PayMethod;
import com.lorrilia.mmd.view.widget.PayMethodView;

import java.util.ArrayList;
import java.util.List;

public final class PayHelper {

    private Context context;

    public PayHelper(Context context) {
        this.context = context;
    }

    /**
     * Methods sit at positions 0 Alipay, 1 WeChat and 2 balance; -1 is passed in place of a
     * position that stays enabled.
     */
    public PayMethodView createPayMethodViewWithBalance(int defIndex, double money, double balance) {
        List<PayMethod> payMethods = new ArrayList<>();
        payMethods.add(new PayMethod(R.drawable.ic_bind_alipay, 3, "支付宝", true));
        payMethods.add(new PayMethod(R.drawable.ic_wechat_pay, 2, "微信支付", false));
        payMethods.add(new PayMethod(R.drawable.ic_balance_pay, 1, "余额", false));
        return new PayMethodView(context)
                .setMoney(money)
                .setCheckedIndex(defIndex)
                .setUnClickIndexes(balance >= money ? -1 : 2, RouteUtils.isWeChatInstalled() ? -1 : 1)
                .setPayMethods(payMethods);
    }

    /**
     * Offers only WeChat, with a tip about credit cards; the disabled position follows the same
     * WeChat-installed check.
     */
    public PayMethodView createPayMethodView(int defIndex, double money) {
        List<PayMethod> payMethods = new ArrayList<>();
        payMethods.add(new PayMethod(R.drawable.ic_wechat_pay, 2, "微信支付", false));
        return new PayMethodView(context)
                .setMoney(money)
                .setCheckedIndex(defIndex)
                .setTip("为了便捷支付，请在微信或支付宝里选择信用卡支付")
                .setUnClickIndexes(RouteUtils.isWeChatInstalled() ? -1 : 1)
                .setPayMethods(payMethods);
    }
}
