/*
 * Carries a single nickname string. Only the constructor sets it, getNick reads it back, and there
 * is no setter.
 */
package com.lorrilia.mmd.bean.eventbus.setting;

public final class ChangeNick {
    
    private String nick;

    public ChangeNick(String nick) {
        this.nick = nick;
    }

    public String getNick() {
        return nick;
    }
    
}
