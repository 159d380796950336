package com.lorrilia.mmd.common.rx.subscriber;

import android.content.Intent;
import android.text.TextUtils;

import com.lorrilia.mmd.AppContext;
import com.lorrilia.mmd.common.rx.exception.BaseException;
import com.lorrilia.mmd.common.rx.exception.ExceptionHandler;

/**
 * The main version's request subscriber. Hooks: onRequestStart when subscribed, onNext for the
 * result, onFailure(code, message, data), onError(code, message) and onFailure(code, message) for a
 * failure (each calls the next by default), and onFinish after completion or failure. An expired
 * login (401 with a message about a failed token) goes to CheckLoginReceiver instead.
 */
public class ErrorHandleSubscriber<T> extends SimpleSubscriber<T> {

    @Override
    protected void onStart() {
        super.onStart();
        onRequestStart();
    }

    protected void onRequestStart() {
    }

    @Override
    public void onError(Throwable t) {
        BaseException e = new ExceptionHandler().toBaseException(t);
        String message = e.getDisplayMessage();
        if (e.getCode() == 401 && !TextUtils.isEmpty(message) && message.contains("token") && message.contains("失败")) {
            Intent intent = new Intent("receiver_action_check_login");
            intent.setClassName(AppContext.getInstance(), "com.lorrilia.mmd.receiver.CheckLoginReceiver");
            AppContext.getInstance().sendBroadcast(intent);
        } else {
            onFailure(e.getCode(), message, e.getData());
        }
        super.onError(t);
    }

    protected void onFailure(int code, String message, Object data) {
        onError(code, message);
    }

    protected void onError(int code, String message) {
        onFailure(code, message);
    }

    protected void onFailure(int code, String message) {
    }

    @Override
    public void onFinished() {
        onFinish();
    }

    public void onFinish() {
    }
}
