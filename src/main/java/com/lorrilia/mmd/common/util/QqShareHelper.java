/*
 * Wraps the app's shared Tencent instance for QQ login and link sharing, handing results to the
 * caller's IUiListener.
 */
package com.lorrilia.mmd.common.util;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lorrilia.mmd.AppContext;
import com.lorrilia.mmd.R;

public final class QqShareHelper {

    private static QqShareHelper instance;

    private QqShareHelper() {
    }

    @Nullable
    public static QqShareHelper getInstance() {
        // Checked on every call, so callers get null and a toast whenever QQ is missing, even
        // after the instance exists.
        if (!IntentHelper.isQQInstalled()) {
            ToastUtils.showToast("你当前未安装QQ");
            return null;
        }
        if (instance == null) {
            synchronized (QqShareHelper.class) {
                if (instance == null) {
                    instance = new QqShareHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 调起QQ登录授权
     */
    public void loginQq(Activity activity, com.tencent.tauth.IUiListener listener) {
        // Requests the scopes named in the comma-separated string.
        AppContext.getTencent().login(activity, "get_user_info,add_t", listener);
    }

    /**
     * 分享到QQ(链接)
     */
    public void shareToQq(Activity activity, com.tencent.tauth.IUiListener listener, @NonNull String targetUrl, String title, String summary) {
        // Keys are the ones the Tencent QQ share call reads; title, summary and target link come
        // from the caller and the app name from resources.
        Bundle params = new Bundle();
        //选择分享类型
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("targetUrl", targetUrl);
        //分享图标
        params.putString("imageUrl", "https://www.7down.com/attachment/soft/2016/1025/085358_65684195.png");
        //标识该消息的来源应用（应用名称）
        params.putString("appName", AppContext.getInstance().getResources().getString(R.string.app_name));
        AppContext.getTencent().shareToQQ(activity, params, listener);
    }
}
