package com.lorrilia.mmd.bean.eventbus.pay;

/**
 * Eventbus->充值成功(用于用户升级)
 */
public final class LevelPaySucceed {

}
