package com.lorrilia.mmd.common.rx.subscriber;

/**
 * An ApiSubscriber that callers may create directly (hooks onFailureMessage, onFailureData and
 * onFinished).
 */
public class HttpSubscriber<T> extends ApiSubscriber<T> {

    public HttpSubscriber() {
    }
}
