/* Stand-in for the QQ connect SDK (not served by the registry): a plain stand-in written from this app's callers. */
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/** QQ user info request. QQ is not available here, so it always ends in onError. */
public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(-1, "QQ is not available here",
                    "getUserInfo " + (token == null ? null : token.getOpenId())));
        }
    }
}
