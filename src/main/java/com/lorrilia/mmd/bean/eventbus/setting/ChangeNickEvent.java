/*
 * Event holding one nickname string, set by the constructor and returned unchanged.
 */
package com.lorrilia.mmd.bean.eventbus.setting;

public final class ChangeNickEvent {

    private String nick;

    public ChangeNickEvent(String nick) {
        this.nick = nick;
    }

    public String getNick() {
        return nick;
    }
}
