/*
 * Transformer for compose that subscribes the upstream on the io scheduler and delivers its items
 * on the Android main thread.
 */
package com.lorrilia.mmd.common.rx;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Publisher;

/**
 * <p><b>Description:</b> 封装线程调度器 </p>
 */

public class RxSchedulers {
    public static <T> FlowableTransformer<T, T> applySchedulers() {
        return new FlowableTransformer<T, T>() {
            @Override
            public Publisher<T> apply(@NonNull Flowable<T> upstream) {
                // Subscriber callbacks run downstream of observeOn, so they may update views.
                return upstream.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
}
