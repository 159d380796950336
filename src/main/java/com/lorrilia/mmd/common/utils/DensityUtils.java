/*
 * Rescales an activity's display density so that layouts sized in dp span a fixed design width of
 * 360 dp (applyScale can also scale to 667 dp of height below the status bar, but setDensity
 * always asks for width). init must run first with the Application: it stores the app's metrics
 * and status bar height and, on its first call only, the original density and scaledDensity from
 * which applyScale keeps the font ratio. setDensity then overwrites the activity's own metrics,
 * and dp2px converts with whichever context it is given.
 */
package com.lorrilia.mmd.common.utils;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public final class DensityUtils {

    private static DisplayMetrics metrics;
    private static float density;
    private static float scaledDensity;
    private static int statusBarHeight;

    public static void init(@NonNull final Application app) {
        metrics = app.getResources().getDisplayMetrics();
        statusBarHeight = getStatusBarHeight(app);
        if (density == 0) {
            density = metrics.density;
            scaledDensity = metrics.scaledDensity;
            // Registered only on the first init, because density is non-zero afterwards; it
            // refreshes scaledDensity when the font size changes, so the next setDensity call
            // picks up the new ratio.
            app.registerComponentCallbacks(new ComponentCallbacks() {
                @Override
                public void onConfigurationChanged(Configuration configuration) {
                    if (configuration != null && configuration.fontScale > 0) {
                        scaledDensity = app.getResources().getDisplayMetrics().scaledDensity;
                    }
                }

                @Override
                public void onLowMemory() {

                }
            });
        }
    }

    public static void setDensity(Activity activity) {
        applyScale(activity, "width");
    }

    private static void applyScale(@Nullable Activity activity, String baseLength) {
        float targetDensity;
        if (baseLength.equals("height")) {
            targetDensity = (metrics.heightPixels - statusBarHeight) / 667.0F;
        } else {
            // Example: a screen 1080 px wide gives 1080 / 360 = 3.0, so 360 dp fills the width.
            targetDensity = metrics.widthPixels / 360.0F;
        }

        // Keeps the user's font scale: an original density of 2.75 with scaledDensity 3.025 gives
        // a ratio of 1.1, so a target density of 3.0 gets 3.3.
        float targetScaleDensity = targetDensity * (scaledDensity / density);
        DisplayMetrics actyMetrics = activity.getResources().getDisplayMetrics();
        actyMetrics.density = targetDensity;
        actyMetrics.scaledDensity = targetScaleDensity;
        // 160 is the dpi of density 1.0, so a density of 3.0 gives 480.
        actyMetrics.densityDpi = (int) (160 * targetDensity);
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static int dp2px(Context context, float dp) {
        // The cast truncates toward zero: 1.5 dp at density 3.0 is 4.5 px and returns 4.
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
