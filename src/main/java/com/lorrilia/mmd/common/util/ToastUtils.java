package com.lorrilia.mmd.common.util;

public final class ToastUtils {

    /**
     * show toast
     *
     * @param content what you wanna show
     */
    public static void showToast(String content) {
        // The main version's ToastUtils shows it (application context, centred).
        com.lorrilia.mmd.common.utils.ToastUtils.showToast(content);
    }
}
