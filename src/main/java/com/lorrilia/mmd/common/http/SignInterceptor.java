/*
 * Adds identifying and signing headers to every request on the shared OkHttp client. intercept
 * reads the device id, version code, current time and stored token, has buildSignContent join the
 * first three with the app type into a key-ordered string, encrypts that string into the sign
 * value, then sends the rebuilt request on.
 */
package com.lorrilia.mmd.common.http;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lorrilia.mmd.common.utils.EncryptionUtils;
import com.lorrilia.mmd.common.utils.DateUtils;
import com.lorrilia.mmd.common.util.SystemUtils;
import com.lorrilia.mmd.common.util.TokenManager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * <p>
 * Use:签名拦截器
 * </p>
 */
public class SignInterceptor implements Interceptor {

    /**
     * Each value is read once, so the same did, version and time go into both the signed string
     * and the headers. Sign and token are skipped when null or empty.
     */
    @Override
    public Response intercept(@NonNull Interceptor.Chain chain) throws IOException {
        //签名和信息内容
        Request.Builder builderRequest = chain.request().newBuilder();
        final String did = SystemUtils.getDeviceId();
        final int version = SystemUtils.getVersionCode();
        final long time = DateUtils.currentTimeSeconds();
        final String jwtToken = TokenManager.getToken();
        final String apptype = "android";
        // The signed string is built from exactly the values written into the headers below, so
        // the headers and the signature always agree.
        String secretKey = EncryptionUtils.encrypt(buildSignContent(did, apptype, version, time));
        //包含在头中
        builderRequest.addHeader("did", did);
        // addHeader appends, so any header of the same name already on the request is sent
        // alongside this one.
        builderRequest.addHeader("apptype", apptype);
        builderRequest.addHeader("version", Integer.toString(version));
        builderRequest.addHeader("time", Long.toString(time));
        if (!TextUtils.isEmpty(secretKey)) {
            builderRequest.addHeader("sign", secretKey);
        }
        if (!TextUtils.isEmpty(jwtToken)) {
            builderRequest.addHeader("token", jwtToken);
        }
        //执行操作.
        return chain.proceed(builderRequest.build());
    }

    private String buildSignContent(String did, String apptype, int version, long time) {
        // Keys are in alphabetical order and each value sits at its key's index; for example, did
        // d1, version 5 and time 1000 give apptype=android&did=d1&time=1000&version=5.
        String[] keys = new String[]{"apptype", "did", "time", "version"};
        String[] values = new String[]{apptype, did, String.valueOf(time), String.valueOf(version)};
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < keys.length; i++) {
            sb.append(keys[i]);
            sb.append("=");
            sb.append(values[i]);
            // The ampersand goes only between pairs, so the string has none at the end.
            if (i != keys.length - 1) {
                sb.append("&");
            }
        }
        return sb.toString();
    }

}
