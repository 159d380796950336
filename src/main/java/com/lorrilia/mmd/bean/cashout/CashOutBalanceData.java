/*
 * Holds the withdrawable balance, kept as a string, in one public field.
 */
package com.lorrilia.mmd.bean.cashout;

public class CashOutBalanceData {

    /**
     * 可提取的余额
     */
    public String price;
}
