/*
 * Turns any error from an Rx network call into a BaseException with a numeric code and a display
 * message. The throwable's type picks the code. An ApiException keeps its own code. An HTTP error
 * uses 500, or else its status plus the message and data parsed from its JSON error body. Network,
 * timeout and JSON failures map to fixed codes, and 1006 covers anything else. A final step fills
 * an empty message from ErrorMessages by code.
 */
package com.lorrilia.mmd.common.rx.exception;

import android.accounts.NetworkErrorException;
import android.os.NetworkOnMainThreadException;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.lorrilia.mmd.bean.HttpResponse;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.ResponseBody;

import org.json.JSONException;

import retrofit2.HttpException;

public class ExceptionHandler {
    public BaseException toBaseException(Throwable e) {
        BaseException baseException = new BaseException();
        if (e instanceof ApiException) {
            baseException.setCode(((ApiException) e).getCode());
        } else if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            int code = httpException.code();
            if (code == 500) {
                baseException.setCode(500);
            } else {
                // Any status but 500 reads the error body; errorBody.string() consumes it, so it
                // can be read only once.
                ResponseBody errorBody = httpException.response().errorBody();
                if (null != errorBody) {
                    try {
                        String errorStr = errorBody.string();
                        HttpResponse httpResponse = new Gson().fromJson(errorStr,HttpResponse.class);
                        // Gson returns null for an empty body, which is treated like unparsable
                        // content: code 1005.
                        if (httpResponse == null) {
                            baseException.setCode(1005);
                        } else {
                            // Example: a 404 whose body parses with a message keeps code 404 and
                            // that message, so the ErrorMessages lookup below is skipped.
                            baseException.setDisplayMessage(httpResponse.getMessage());
                            baseException.setCode(code);
                            baseException.setData(httpResponse.getData());
                        }
                    } catch (IOException | JsonSyntaxException ignored) {
                        /**
                         * 内容转化JSON异常
                         */
                        baseException.setCode(1005);
                    }
                }
            }
        } else if (e instanceof SocketException) {
            /**
             * 连接异常
             */
            baseException.setCode(1004);
        } else if (e instanceof SocketTimeoutException) {
            /**
             * 请求超时
             */
            baseException.setCode(1003);
        } else if (e instanceof JSONException) {
            /**
             * json 异常
             */
            baseException.setCode(1005);
        } else if (e instanceof JsonIOException) {
            /**
             * json 异常
             */
            baseException.setCode(1005);

        } else if (e instanceof JsonSyntaxException) {
            /**
             * json异常
             */
            baseException.setCode(1005);
        } else if (e instanceof UnknownHostException) {
            /**
             * 连接异常
             */
            baseException.setCode(1004);
        } else if (e instanceof NetworkErrorException) {
            /**
             * 连接异常
             */
            baseException.setCode(1004);
        } else if (e instanceof NetworkOnMainThreadException) {
            /**
             * 主线程网络请求异常
             */
            baseException.setCode(1007);
        } else {
            // Any throwable not matched above gets 1006, including a null e, since instanceof is
            // false for null.
            baseException.setCode(1006);
        }

        /**
         * 服务器错误
         */
        if (baseException.getCode() == 1001) {
            // For code 1001 the text comes only from the ApiException itself, and the
            // ErrorMessages table is skipped.
            if (e instanceof ApiException) {
                baseException.setDisplayMessage(((ApiException) e).getDisplayMessage());
            }
        } else if (TextUtils.isEmpty(baseException.getDisplayMessage())) {
            // Any other code gets table text only when no message was set above, so a message
            // parsed from an HTTP body wins over it.
            baseException.setDisplayMessage(ErrorMessages.getMessage(baseException.getCode()));
        }
        return baseException;
    }
}
