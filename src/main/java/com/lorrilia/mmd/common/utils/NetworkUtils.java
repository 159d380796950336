/*
 * Answers whether the device currently has a usable network connection.
 */
package com.lorrilia.mmd.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lorrilia.mmd.AppContext;

/**
 *
 * 网络相关工具类
 */

public final class NetworkUtils
{

    /**
     * 是否有网络连接
     */
    public static boolean isNetworkAvailable()
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) AppContext.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is treated as no network.
        if (ObjectHelper.isNotNull(connectivityManager))
        {
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            // Returns true only if there is an active network and it reports itself available;
            // being available does not prove it is connected.
            if (info != null && info.isAvailable())
            {
                return true;
            }
        }
        return false;
    }
}
