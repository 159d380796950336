package com.lorrilia.mmd.common.util;

import android.widget.Toast;

import com.lorrilia.mmd.AppContext;

public final class ToastUtils {

    /**
     * show toast
     *
     * @param content what you wanna show
     */
    public static void showToast(String content) {
        // Uses the application context, so it can be called without an Activity.
        Toast.makeText(AppContext.getInstance(), content, Toast.LENGTH_SHORT).show();
    }
}
