package com.lorrilia.mmd.common.rx.subscriber;

/**
 * The main version's plain subscriber, with the hooks of ErrorHandleSubscriber.
 */
public class DefaultSubscriber<T> extends ErrorHandleSubscriber<T> {
}
