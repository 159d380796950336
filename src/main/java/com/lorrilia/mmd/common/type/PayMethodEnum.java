package com.lorrilia.mmd.common.type;

/**
 * <p>
 *     付款类型
 * </p>
 */
public enum PayMethodEnum {

    /**
     * 微信
     */
    WECHAT,

    /**
     * 支付宝
     */
    ALIPAY

}
