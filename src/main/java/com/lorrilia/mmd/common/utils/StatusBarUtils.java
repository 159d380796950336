/*
 * setup has to run before setColor shows anything: Android draws a colour set by setStatusBarColor
 * only while FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is on and FLAG_TRANSLUCENT_STATUS is off, which
 * setup arranges.
 */
package com.lorrilia.mmd.common.utils;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

/**
 * Colours the status bar of an activity (Android 5.0 and later; older systems keep theirs).
 */
public final class StatusBarUtils {

    public static void setup(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
    }

    public static void setColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(color);
        }
    }
}
