/*
 * Error page states: no data, server error, no network, or custom.
 */
package com.lorrilia.mmd.common.type;

/**
 * <p><b>Description:</b> 错误页面状态的类型枚举 </p>
 */

public enum ErrorViewStateEnum {
    NONE_DATA,
    SERVER_ERROR,
    NONE_NETWORK,
    CUSTOM
}
