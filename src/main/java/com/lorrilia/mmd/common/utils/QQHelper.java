/*
 * Wraps the Tencent SDK object from AppContext for QQ login and sharing. getInstance hands out the
 * shared helper only when QQ is installed, so every caller must handle null before calling
 * loginWithQQ or shareToQQ.
 */
package com.lorrilia.mmd.common.utils;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.tencent.tauth.IUiListener;
import com.lorrilia.mmd.AppContext;
import com.lorrilia.mmd.R;

/**
 * describe:  QQ分享登录操作助手类
 */
public final class QQHelper {
    private static QQHelper instance;

    private QQHelper() {
    }

    @Nullable
    public static QQHelper getInstance() {
        // Checked on every call, before the singleton is touched, so a missing QQ shows a toast
        // and yields null even after an earlier success.
        if (!RouteUtils.isQQInstalled()) {
            ToastUtils.showToast("你当前未安装QQ");
            return null;
        }

        if (instance == null) {
            synchronized (QQHelper.class) {
                if (instance == null) {
                    instance = new QQHelper();
                }
            }
        }
        return instance;
    }


    /**
     * qq登录
     */
    public void loginWithQQ(Activity activity, IUiListener listener) {
        // Requests the "get_user_info,add_t" scope; the outcome is delivered to listener.
        AppContext.getTencent().login(activity, "get_user_info,add_t", listener);
    }


    /**
     * qq分享
     */
    public void shareToQQ(Activity activity, IUiListener listener, @NonNull String... urlTitleDescImg) {
        Bundle params = new Bundle();
        String photo = "https://app.example/share.jpg";
        // Arguments are url, title, summary and an optional image URL, in that order. With exactly
        // three, the fixed share image is used. Fewer than three throws
        // ArrayIndexOutOfBoundsException.
        if (urlTitleDescImg.length > 3) {
            photo = urlTitleDescImg[3];
        }
        params.putInt("req_type", 1);
        params.putString("title", urlTitleDescImg[1]);
        params.putString("summary", urlTitleDescImg[2]);
        params.putString("targetUrl", urlTitleDescImg[0]);
        params.putString("imageUrl", photo);
        params.putString("appName", AppContext.getInstance().getResources().getString(R.string.app_name));
        AppContext.getTencent().shareToQQ(activity, params, listener);
    }


}
