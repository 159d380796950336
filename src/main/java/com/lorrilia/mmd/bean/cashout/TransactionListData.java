package com.lorrilia.mmd.bean.cashout;

import com.google.gson.annotations.SerializedName;

/**
 * 提现管理 -- 交易记录列表数据实体
 */
public class TransactionListData {
    /**
     * 创建时间
     */
    @SerializedName("create_time")
    public String createTime;
    /**
     * 订单ID
     */
    public String id;
    /**
     * 提现金额（带正负号）
     */
    public String price;
    /**
     * 状态
     */
    public int status;
    /**
     * 标题
     */
    public String title;
}
