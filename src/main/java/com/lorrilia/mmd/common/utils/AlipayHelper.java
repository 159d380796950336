package com.lorrilia.mmd.common.utils;

import com.lorrilia.mmd.bean.eventbus.pay.PaySucceed;
import com.lorrilia.mmd.common.util.AliPayHelper;

/**
 * Alipay for the main version: the payment of AliPayHelper, with its result posted as a sticky
 * PaySucceed (type 2) instead of a string event.
 */
public final class AlipayHelper extends AliPayHelper {

    private static AlipayHelper instance;

    public static synchronized AlipayHelper getInstance() {
        if (instance == null) {
            instance = new AlipayHelper();
        }
        return instance;
    }

    private AlipayHelper() {
    }

    @Override
    protected void onPayResult(boolean succeed) {
        EventBusUtils.postSticky(new PaySucceed(succeed ? 1 : 0, 2));
    }
}
