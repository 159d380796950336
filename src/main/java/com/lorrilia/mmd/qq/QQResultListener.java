/*
 * Receives results from the QQ SDK. Only a login completion that carries a JSONObject produces
 * output: a QQAuth holding the token, openid and expiry, posted as a sticky event. Errors and
 * cancellations post nothing.
 */
package com.lorrilia.mmd.qq;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.lorrilia.mmd.bean.user.QQAuth;
import com.lorrilia.mmd.common.type.QQEnum;
import com.lorrilia.mmd.common.utils.EventBusUtils;

import io.reactivex.annotations.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * QQ操作的结果回调.
 */

public class QQResultListener implements IUiListener {
    private QQEnum qqType;

    public QQResultListener(@NonNull QQEnum qqType) {
        this.qqType = qqType;
    }

    @Override
    public void onComplete(Object object) {
        if (qqType == QQEnum.QQLOGIN && object instanceof JSONObject) {
            try {
                JSONObject jsonObject = (JSONObject) object;
                QQAuth qqAuth = new QQAuth();
                // getString throws if a key is missing, so a partial response posts no QQAuth at
                // all.
                qqAuth.setAccessToken(jsonObject.getString("access_token"));
                qqAuth.setOpenid(jsonObject.getString("openid"));
                qqAuth.setExpiresIn(jsonObject.getString("expires_in"));
                // Sticky, so a subscriber that registers after this callback still receives the
                // credentials.
                EventBusUtils.postSticky(qqAuth);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(UiError uiError) {

    }

    @Override
    public void onCancel() {

    }
}
