package com.lorrilia.mmd.common.type;

/**
 * <p>
 *
 * 客户等级
 * </p>
 */
public enum  LevelEnum {

     /**
     * 青铜会员
     */
    LV1,

    /**
     * 黄金会员
     */
    LV2,

    /**
     * 钻石会员
     */
    LV3,

    /**
     *大师会员
     */
    LVMAX
}
