/*
 * Rewrites each request sent through the OkHttp client it is added to. The User-Agent is replaced
 * with the WebView default, and headers are added for device id, platform, version code, send time
 * in seconds and a fixed speed value. The sign header and the stored token are added only when
 * non-empty. The sign is EncryptionUtils.encrypt applied to a text built from the same four values
 * that go out as headers, so header and signed values match.
 */
package com.lorrilia.mmd.common.net;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.tencent.smtt.sdk.WebSettings;
import com.lorrilia.mmd.AppContext;
import com.lorrilia.mmd.common.utils.DateUtils;
import com.lorrilia.mmd.common.utils.EncryptionUtils;
import com.lorrilia.mmd.common.utils.SystemUtils;
import com.lorrilia.mmd.common.utils.TokenUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AddHeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        // addHeader appends rather than replaces, so without this removal the request would carry
        // two User-Agent values.
        builder.removeHeader("User-Agent");
        builder.addHeader("User-Agent", WebSettings.getDefaultUserAgent(AppContext.getInstance()));

        String did = SystemUtils.getDeviceId();
        String apptype = "android";
        int version = SystemUtils.getVersionCode();
        // The time is read once so that the time header and the signed text hold the same second.
        long time = DateUtils.currentTimeSeconds();
        String token = TokenUtils.getToken();
        String sign = EncryptionUtils.encrypt(buildSignParams(did, apptype, version, time));

        builder.addHeader("did", did)                               //设备唯一码
                .addHeader("apptype", apptype)                      //平台
                .addHeader("version", Integer.toString(version))    //当前版本号
                .addHeader("time", Long.toString(time));            //请求发送的时间

        // If encryption yields null or an empty string, no sign header is sent at all.
        if (!TextUtils.isEmpty(sign)) {
            builder.addHeader("sign", sign);                //签名字符串
        }
        if (!TextUtils.isEmpty(token)) {
            builder.addHeader("token", token);              //用户的token
        }

        builder.addHeader("speed", "0");
        return chain.proceed(builder.build());
    }

    /**
     * 按 key=value 以 & 连接，作为签名原文
     */
    private String buildSignParams(String did, String apptype, int version, long time) {
        // Keys are in alphabetical order, and valueArr must stay index-aligned with them; for
        // example, did "abc", version 12 and time 1600 give
        // "apptype=android&did=abc&time=1600&version=12".
        String[] keyArr = new String[]{"apptype", "did", "time", "version"};
        String[] valueArr = new String[]{apptype, did, String.valueOf(time), String.valueOf(version)};

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < keyArr.length; i++) {
            builder.append(keyArr[i]).append("=").append(valueArr[i]);
            if (i != keyArr.length - 1) {
                builder.append("&");
            }
        }
        return builder.toString();
    }
}
