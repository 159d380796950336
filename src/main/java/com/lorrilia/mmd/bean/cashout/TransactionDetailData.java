package com.lorrilia.mmd.bean.cashout;

/**
 * 提现管理 -- 交易详情数据实体
 */
public class TransactionDetailData {
    /**
     * 提现银行卡号
     */
    public String account;
    /**
     * 余额
     */
    public String balance_price;
    /**
     * 银行名称
     */
    public String bank;
    /**
     * 订单编号
     */
    public String out_trade_no;
    /**
     * 手续费
     */
    public String poundage;
    /**
     * 提现金额
     */
    public String price;
    /**
     * 状态
     */
    public int status;
    /**
     * 交易时间
     */
    public String trade_date;
    /**
     * 交易类型
     */
    public int trade_type;
    /**
     * 用户类型
     */
    public int type;
    /**
     * 支付宝账号
     */
    public String pay_account;
}
