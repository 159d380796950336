package com.lorrilia.mmd.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lorrilia.mmd.AppContext;

public final class NetworkUtils {
    /**
     * 检测网络是否连接
     */
    public static boolean isNetworkAvailable() {
        // Returns false when the service is missing or there is no active network.
        ConnectivityManager manager = (ConnectivityManager) AppContext.getInstance().
                getSystemService(Context.CONNECTIVITY_SERVICE);
        if (ObjectUtils.isNotNull(manager)) {
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            if (networkInfo != null) {
                // True only if the active network reports itself available.
                return networkInfo.isAvailable();
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
}
