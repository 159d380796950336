package com.lorrilia.mmd.bean.other;

/**
 * One row of the pay sheet: icon, label, the value the pay request uses (3 Alipay,
 * 2 WeChat, 1 balance), and its checked and unclickable states.
 */
public final class PayMethod {

    private final int resId;
    private final int value;
    private final String method;
    private boolean check;
    private boolean unClick;

    public PayMethod(int resId, int value, String method, boolean check) {
        this.resId = resId;
        this.value = value;
        this.method = method;
        this.check = check;
    }

    public int getResId() {
        return resId;
    }

    public int getValue() {
        return value;
    }

    public String getMethod() {
        return method;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public boolean isUnClick() {
        return unClick;
    }

    public void setUnClick(boolean unClick) {
        this.unClick = unClick;
    }
}
