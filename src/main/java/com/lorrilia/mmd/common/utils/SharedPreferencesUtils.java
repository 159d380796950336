package com.lorrilia.mmd.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorrilia.mmd.AppContext;

public final class SharedPreferencesUtils {
    /**
     * Two separate files, one for system settings and one for user settings. Renaming either file
     * loses the values already stored.
     */
    public static SharedPreferences getSysPreferences() {
        return AppContext.getInstance().getSharedPreferences("mmd_sys", Context.MODE_PRIVATE);
    }

    /**
     * The plain name some screens use: the system file, which holds once-per-install flags such
     * as "first_open" and "first_draw" (nothing in it belongs to one user).
     */
    public static SharedPreferences getPreferences() {
        return getSysPreferences();
    }

    public static SharedPreferences getUserPreferences() {
        return AppContext.getInstance().getSharedPreferences("mmd_user", Context.MODE_PRIVATE);
    }
}
