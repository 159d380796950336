/*
 * Two actions this enum tells apart: sharing, or login.
 */
package com.lorrilia.mmd.common.type;

public enum QQEnum {

    /**
     * qq分享
     */
    QQSHAREFRIEDN,

    /**
     * qq登陆
     */
    QQLOGIN
}
