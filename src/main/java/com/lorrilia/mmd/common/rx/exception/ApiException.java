/*
 * Error carrying a code and display message; ExceptionHandler reads its code first.
 */
package com.lorrilia.mmd.common.rx.exception;

/**
 * <p><b>Description:</b> 用于封装错误信息并且抛出 </p>
 */

public class ApiException extends BaseException {

    public ApiException(int code, String displayMessage) {
        super(code, displayMessage);
    }
}
