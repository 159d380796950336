/*
 * Shows short toasts centered on screen through the application context, from either plain text or
 * a string resource; showToast is an alias for showCenteredToast.
 */
package com.lorrilia.mmd.common.utils;

import android.support.annotation.StringRes;
import android.view.Gravity;
import android.widget.Toast;

import com.lorrilia.mmd.AppContext;

public final class ToastUtils {

    public static void showToast(String message) {
        showCenteredToast(message);
    }

    public static void showCenteredToast(String message) {
        Toast toast = Toast.makeText(AppContext.getInstance(), message, Toast.LENGTH_SHORT);
        // Zero x and y offsets place the toast exactly at the center.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showToastRes(@StringRes int res) {
        Toast toast = Toast.makeText(AppContext.getInstance(), res, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
