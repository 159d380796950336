/*
 * Subscriber with a no-op onNext that routes both terminal events to one overridable onFinished
 * hook.
 */
package com.lorrilia.mmd.common.rx.subscriber;

public class SimpleSubscriber<T> extends io.reactivex.subscribers.DisposableSubscriber<T> {

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable t) {
        onFinished();
    }

    @Override
    public void onComplete() {
        onFinished();
    }

    public void onFinished() {
    }
}
