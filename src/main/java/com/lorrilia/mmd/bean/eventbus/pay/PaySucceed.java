/*
 * Payment result event. state 1 means success. type 1 means WeChat and 2 means Alipay; any other
 * type makes both channel checks return false.
 */
package com.lorrilia.mmd.bean.eventbus.pay;

/**
 * 支付成功的Eventbus
 */
public final class PaySucceed {

    private int state; // 0 false 1 true
    private int type; // 1 微信 2 支付宝

    public PaySucceed(int state, int type) {
        this.state = state;
        this.type = type;
    }

    public boolean isSucceed() {
        return state == 1;
    }

    public boolean isWeChat() {
        return type == 1;
    }

    public boolean isAlipay() {
        return type == 2;
    }
}
