/*
 * Returns the app-private mmd_user preferences through the application context, so every caller
 * shares one file.
 */
package com.lorrilia.mmd.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorrilia.mmd.AppContext;

/**
 * 用户偏好设置
 */
public final class UserPrefs {

    /**
     * 获取用户偏好
     */
    public static SharedPreferences getUserPreferences() {
        return AppContext.getInstance()
                .getSharedPreferences("mmd_user", Context.MODE_PRIVATE);
    }
}
