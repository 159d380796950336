/*
 * Field-less event with an explicit no-argument constructor; only its type carries meaning.
 */
package com.lorrilia.mmd.bean.eventbus.user;

/**
 * <p>退出登录EventBus<p/>
 */
public final class LoginOutEvent {

    public LoginOutEvent() { }
}
