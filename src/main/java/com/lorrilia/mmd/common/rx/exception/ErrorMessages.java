package com.lorrilia.mmd.common.rx.exception;

/**
 * The text shown for each code that ExceptionHandler gives a failure without a server message.
 */
public class ErrorMessages {

    public static String getMessage(int code) {
        switch (code) {
            case 500:
                return "服务器异常，请稍后重试";
            case 1003:
                return "请求超时，请稍后重试";
            case 1004:
                return "网络连接异常，请检查网络";
            case 1005:
                return "数据解析异常";
            case 1007:
                return "网络请求不能在主线程执行";
            default:
                return "未知错误";
        }
    }
}
