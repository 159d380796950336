/*
 * Login methods a user can choose, one per constant.
 */
package com.lorrilia.mmd.common.type;

public enum LoginMethodEnum {
    /**
     * 微信登陆
     */
    WECHAT,

    /**
     * qq
     */
    QQ
}
