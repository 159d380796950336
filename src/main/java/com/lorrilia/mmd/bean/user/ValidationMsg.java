package com.lorrilia.mmd.bean.user;

/**
 * Answer to login, register and the phone/code checks. token and expire (days) are present
 * after a login; other answers may leave them out.
 */
public final class ValidationMsg {

    private String token;

    private int expire;

    public String getToken() {
        return token;
    }

    public int getExpire() {
        return expire;
    }
}
