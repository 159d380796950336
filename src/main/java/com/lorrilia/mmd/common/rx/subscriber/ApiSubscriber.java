/*
 * Subscriber that converts every error into a code, message and data through ExceptionHandler and
 * hands them to overridable hooks. A 401 whose message mentions a failed token is not passed on.
 * It instead sends a broadcast to the login-check receiver, unless the login screen is already in
 * front.
 */
package com.lorrilia.mmd.common.rx.subscriber;

import android.content.Intent;
import android.text.TextUtils;

import com.lorrilia.mmd.AppContext;
import com.lorrilia.mmd.common.rx.exception.BaseException;
import com.lorrilia.mmd.common.rx.exception.ExceptionHandler;
import com.lorrilia.mmd.presenter.user.account.RegisterOrLoginActivityPresenter;

/**
 * <p><b>Description:</b> 带有数据处理的订阅者 </p>
 */

public class ApiSubscriber<T> extends SimpleSubscriber<T> {

    private ExceptionHandler exceptionHandler = new ExceptionHandler();

    protected ApiSubscriber() {
    }

    @Override
    public void onComplete() {
        super.onComplete();
    }

    @Override
    public void onError(Throwable t) {
        // super.onError runs onFinished before the error is classified or reported.
        super.onError(t);
        BaseException baseException = exceptionHandler.toBaseException(t);
        if (baseException != null) {
            int code = baseException.getCode();
            String displayMessage = baseException.getDisplayMessage();
            Object data = baseException.getData();
            // All three tests are needed: for example, a 401 whose message lacks either word goes
            // to onFailure like any other error.
            if (code == 401 && !TextUtils.isEmpty(displayMessage) && (displayMessage.contains("token") && displayMessage.contains("失败"))) {
                // When the login screen is in front, the error is dropped with no hook called.
                if (!RegisterOrLoginActivityPresenter.isForeground()) {
                    // Addressed to the receiver: an implicit broadcast no longer reaches a
                    // manifest receiver (Android 8+).
                    Intent intent = new Intent("receiver_action_check_login");
                    intent.setClassName(AppContext.getInstance(), "com.lorrilia.mmd.receiver.CheckLoginReceiver");
                    AppContext.getInstance().sendBroadcast(intent);
                }
            } else {
                onFailure(baseException.getCode(), baseException.getDisplayMessage(), data);
            }
        }
    }

    protected void onFailure(int code, String message, Object data) {
        onFailureMessage(code, message);
        onFailureData(data);
    }

    protected void onFailureMessage(int code, String message) {

    }

    protected void onFailureData(Object data) {

    }
}
