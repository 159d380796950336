/*
 * Gson model of a payment result: an integer pay_type code and a return_msg string. A missing key
 * leaves 0 or null. Nothing in this class gives pay_type values a meaning.
 */
package com.lorrilia.mmd.bean.other;

import com.google.gson.annotations.SerializedName;

public final class PayMsg {

    @SerializedName("pay_type")
    private int payType;

    @SerializedName("return_msg")
    private String returnMsg;

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public String getReturnMsg() {
        return returnMsg;
    }

    public void setReturnMsg(String returnMsg) {
        this.returnMsg = returnMsg;
    }
}
