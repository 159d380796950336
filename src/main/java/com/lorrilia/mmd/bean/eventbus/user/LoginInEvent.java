package com.lorrilia.mmd.bean.eventbus.user;

/**
 * <p>登录EventBus<p/>
 */
public final class LoginInEvent {

}
