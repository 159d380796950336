package com.lorrilia.mmd.common.util;

public final class NetworkUtils {
    /**
     * 检测网络是否连接
     */
    public static boolean isNetworkAvailable() {
        // Same check as the main version's NetworkUtils.
        return com.lorrilia.mmd.common.utils.NetworkUtils.isNetworkAvailable();
    }
}
