/* Stand-in for the QQ connect SDK (not served by the registry): a plain stand-in written from this app's callers. */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

/**
 * Entry point of the QQ SDK. QQ is not available here: sign-in and share report onError at once,
 * and no activity result is ever a QQ result. The token set by the app is kept in memory.
 */
public class Tencent {
    /** Error code of every request, as QQ cannot be reached here. */
    public static final int ERROR_NOT_AVAILABLE = -1;
    static final String NOT_AVAILABLE = "QQ is not available here";

    private final QQToken token;

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /** Starts no sign-in: the listener gets onError, and -1 is returned. */
    public int login(Activity activity, String scope, IUiListener listener) {
        notAvailable(listener, "login " + scope);
        return ERROR_NOT_AVAILABLE;
    }

    /** Shares nothing: the listener gets onError. */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        notAvailable(listener, "shareToQQ");
    }

    /** No QQ activity is ever started, so no result is QQ's: returns false and calls nothing. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    /** See onActivityResultData. */
    public static boolean handleResultData(Intent data, IUiListener listener) {
        return false;
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public QQToken getQQToken() {
        return token;
    }

    static void notAvailable(IUiListener listener, String what) {
        if (listener != null) {
            listener.onError(new UiError(ERROR_NOT_AVAILABLE, NOT_AVAILABLE, what));
        }
    }
}
