/*
 * Field-less event with an explicit no-argument constructor; only its type carries meaning.
 */
package com.lorrilia.mmd.bean.eventbus.user;

/**
 * 签到Event
 */
public final class SignInEvent {

    public SignInEvent() { }
}
