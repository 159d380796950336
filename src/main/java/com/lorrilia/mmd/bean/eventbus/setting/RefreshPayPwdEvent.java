package com.lorrilia.mmd.bean.eventbus.setting;

/**
 * 设置支付密码结果
 */
public final class RefreshPayPwdEvent {

}
