package com.lorrilia.mmd.common.util;

import android.text.TextUtils;

import com.lorrilia.mmd.common.db.table.Token;

import java.util.List;

import org.litepal.LitePal;

/**
 * token操作类
 */
public final class TokenManager {


    /**
     * In-memory copy of the token. Empty means not loaded yet or logged out.
     */
    private static String cachedToken = "";


    public static void clearToken() {
        cachedToken = "";
        LitePal.deleteAll(Token.class);
    }

    public static void saveToken(Token token) {
        if (token != null) {
            cachedToken=token.getToken();

            // The table keeps at most one row, because older tokens are deleted before the new one
            // is saved.
            LitePal.deleteAll(Token.class);

            token.save();
        }
    }

    public static String getToken() {
        if (TextUtils.isEmpty(cachedToken)) {
            List<Token> data = LitePal.findAll(Token.class);
            if (data != null && data.size() > 0) {
                Token token = data.get(0);
                // getExpire is compared with epoch milliseconds. A valid stored token is returned
                // without being cached, and an expired one yields the empty cache.
                if (System.currentTimeMillis() < token.getExpire()) {
                    return token.getToken();
                } else {
                    return cachedToken;
                }
            }
        }
        return cachedToken;
    }

    /**
     * 判断用户是否登录
     */
    public static boolean isLoggedIn() {
        String token = getToken();
        return !TextUtils.isEmpty(token);
    }
}
