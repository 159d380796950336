package com.lorrilia.mmd.common.util;

import android.text.TextUtils;

import com.lorrilia.mmd.common.db.table.Token;
import com.lorrilia.mmd.common.utils.TokenUtils;

/**
 * token操作类
 */
public final class TokenManager {


    /**
     * The token is kept by TokenUtils (one cache for both versions), so a login or logout made
     * through either class is seen by the other.
     */
    public static void clearToken() {
        TokenUtils.clearToken();
    }

    public static void saveToken(Token token) {
        TokenUtils.saveToken(token);
    }

    /**
     * An expired token reads as empty here (TokenUtils gives "INVALID").
     */
    public static String getToken() {
        String token = TokenUtils.getToken();
        return "INVALID".equals(token) ? "" : token;
    }

    /**
     * 判断用户是否登录
     */
    public static boolean isLoggedIn() {
        String token = getToken();
        return !TextUtils.isEmpty(token);
    }
}
