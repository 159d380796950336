package com.lorrilia.mmd.bean.other;

/**
 * One share channel: icon, label and its bit in the channel mask.
 */
public final class ShareMethod {

    private final int resId;
    private final String method;
    private final int value;

    public ShareMethod(int resId, String method, int value) {
        this.resId = resId;
        this.method = method;
        this.value = value;
    }

    public int getResId() {
        return resId;
    }

    public String getMethod() {
        return method;
    }

    public int getValue() {
        return value;
    }
}
