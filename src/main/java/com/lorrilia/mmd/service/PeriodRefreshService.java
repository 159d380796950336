/*
 * Started service that polls an endpoint on a fixed timer and posts each non-empty result to the
 * event bus on the main thread. The subscriptions are collected in a composite that onDestroy
 * disposes.
 */
package com.lorrilia.mmd.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.lorrilia.mmd.bean.HttpResponse;
import com.lorrilia.mmd.bean.home.ActiveSwitch;
import com.lorrilia.mmd.common.net.ApiService;
import com.lorrilia.mmd.common.net.RequestHelper;
import com.lorrilia.mmd.common.rx.subscriber.ErrorHandleSubscriber;
import com.lorrilia.mmd.common.utils.EventBusUtils;
import com.lorrilia.mmd.common.utils.ObjectHelper;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class PeriodRefreshService extends Service {

    /**
     * The first poll happens 3 seconds after start, and later polls follow every 60 seconds.
     */
    private final int interval = 60;    // 请求间隔时间(s)
    private ApiService apiService;
    private CompositeDisposable disposables;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Created lazily and kept across start commands, so every chain lands in the same
        // composite.
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        if (apiService == null) {
            apiService = RequestHelper.getInstance().getApiService();
        }
        // Each start command adds another polling chain alongside any that are already running.
        refresh();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Disposing the composite stops every polling chain, including those restarted after
        // errors.
        if (ObjectHelper.isNotEmptyCollection(disposables)) {
            disposables.dispose();
        }
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so the service is only used through startService.
        return null;
    }

    private void refresh() {
        startPolling();
    }

    private void startPolling() {
        // Ticks are timed on the computation scheduler, requests run on io, and results are
        // delivered on the main thread.
        disposables.add(Flowable.interval(3L, interval, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(Schedulers.io())
                .flatMap(new Function<Long, Flowable<HttpResponse<ActiveSwitch>>>() {
                    @Override
                    public Flowable<HttpResponse<ActiveSwitch>> apply(Long aLong) throws Exception {
                        // flatMap does not wait for a request to finish, so a request slower than
                        // the interval can overlap the next one.
                        return apiService.getActiveSwitch();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ErrorHandleSubscriber() {
                    @Override
                    public void onError(Throwable t) {
                        // a failed poll ends this chain; the next one starts as at the first start
                        super.onError(t);
                        startPolling();
                    }

                    @Override
                    public void onNext(Object o) {
                        handleActiveSwitch((HttpResponse<ActiveSwitch>) o);
                    }

                    public void handleActiveSwitch(HttpResponse<ActiveSwitch> response) {
                        super.onNext(response);
                        if (ObjectHelper.isNotEmptyCollection(response)) {
                            // Plain post, not sticky: only current subscribers receive the result.
                            EventBusUtils.post(response.getData());
                        }
                    }
                }));
    }
}
