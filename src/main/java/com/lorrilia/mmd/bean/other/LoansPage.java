/*
 * Adds two integer counts, read from total_apply and message_num, to the fields inherited from
 * Page<T>. Gson fills both from the same JSON object, and a missing key leaves 0.
 */
package com.lorrilia.mmd.bean.other;

import com.google.gson.annotations.SerializedName;
import com.lorrilia.mmd.bean.Page;

public final class LoansPage<T> extends Page<T> {

    @SerializedName("total_apply")
    private int totalApply;

    @SerializedName("message_num")
    private int messageNum;

    public int getTotalApply() {
        return totalApply;
    }

    public void setTotalApply(int totalApply) {
        this.totalApply = totalApply;
    }

    public int getMessageNum() {
        return messageNum;
    }

    public void setMessageNum(int messageNum) {
        this.messageNum = messageNum;
    }
}
