/*
 * Receives Tencent QQ SDK results through IUiListener. For a login-type listener, it copies the
 * token, openid and expiry from the JSON response into a QQAuth and hands it to
 * EventBusHelper.postSticky.
 */
package com.lorrilia.mmd.qq;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.lorrilia.mmd.bean.user.QQAuth;
import com.lorrilia.mmd.common.util.EventBusHelper;
import com.lorrilia.mmd.common.type.QQEnum;

import io.reactivex.annotations.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * QQ登录监听类
 */

public class QQLoginListener implements IUiListener {
    private QQEnum type;

    public QQLoginListener(@NonNull QQEnum type) {
        this.type = type;
    }

    @Override
    public void onComplete(Object o) {
        // Only QQLOGIN listeners act on completion. Any other QQEnum type, or any payload that is
        // not a JSONObject, is ignored.
        if (type == QQEnum.QQLOGIN) {
            if (o instanceof JSONObject) {
                try {
                    JSONObject json = (JSONObject) o;
                    QQAuth auth = new QQAuth();
                    auth.setAccessToken(json.getString("access_token"));
                    auth.setOpenid(json.getString("openid"));
                    auth.setExpiresIn(json.getString("expires_in"));
                    EventBusHelper.postSticky(auth);
                } catch (JSONException e) {
                    // If any of the three keys is missing, getString throws, no QQAuth is posted,
                    // and the error is only printed.
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onError(UiError dd) {

    }

    @Override
    public void onCancel() {

    }
}
