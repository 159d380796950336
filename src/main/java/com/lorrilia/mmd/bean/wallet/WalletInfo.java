/*
 * Gson model of three wallet amounts held as doubles: balance, plus the totals total_make_price
 * and total_pay_price. A JSON value such as 12.30 is read as the double 12.3, and a missing key
 * leaves 0.0.
 */
package com.lorrilia.mmd.bean.wallet;

import com.google.gson.annotations.SerializedName;

public final class WalletInfo {

    private double balance;

    @SerializedName("total_make_price")
    private double totalMakePrice;

    @SerializedName("total_pay_price")
    private double totalPayPrice;

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public double getTotalMakePrice() {
        return totalMakePrice;
    }

    public void setTotalMakePrice(double totalMakePrice) {
        this.totalMakePrice = totalMakePrice;
    }

    public double getTotalPayPrice() {
        return totalPayPrice;
    }

    public void setTotalPayPrice(double totalPayPrice) {
        this.totalPayPrice = totalPayPrice;
    }
}
