package com.lorrilia.mmd.common.db.table;

import org.litepal.crud.LitePalSupport;

/**
 * The stored login token and the time it expires (epoch milliseconds).
 */
public final class Token extends LitePalSupport {
    private String token;
    private long expire;

    public Token() {
    }

    public Token(String token, long expire) {
        this.token = token;
        this.expire = expire;
    }

    public String getToken() {
        return token;
    }

    public long getExpire() {
        return expire;
    }
}
