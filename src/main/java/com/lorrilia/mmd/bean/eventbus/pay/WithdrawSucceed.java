package com.lorrilia.mmd.bean.eventbus.pay;

/**
 * Eventbus->提现成功
 */
public final class WithdrawSucceed {

}
