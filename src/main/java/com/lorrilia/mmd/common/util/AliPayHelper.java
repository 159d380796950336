/*
 * Runs an Alipay payment through the SDK's PayTask and turns the result map into a sticky EventBus
 * event. pay wraps the blocking payV2 call in a callable that runs on the io scheduler, then
 * handles the result on the main thread. The returned Disposable lets the caller stop delivery of
 * the result. The helper is a lazily created singleton, and its protected constructor and
 * protected onPayResult allow a subclass to change how results are posted.
 */
package com.lorrilia.mmd.common.util;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.alipay.sdk.app.PayTask;

import java.util.Map;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class AliPayHelper {

    private static AliPayHelper instance;

    public static AliPayHelper getInstance() {
        if (instance == null) {
            synchronized (AliPayHelper.class) {
                if (instance == null) {
                    instance = new AliPayHelper();
                }
            }
        }
        return instance;
    }

    protected AliPayHelper() {
    }

    public Disposable pay(@NonNull final Activity activity, final String paymentString) {
        return Observable
                .fromCallable(new Callable<Map<String, String>>() {
                    @Override
                    public Map<String, String> call() throws Exception {
                        return doPay();
                    }

                    public Map<String, String> doPay() {
                        PayTask alipay = new PayTask(activity);
                        // payV2 blocks until the SDK returns its result map, which is why this
                        // runs off the main thread.
                        return alipay.payV2(paymentString, true);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Map<String, String>>() {
                    @Override
                    public void accept(Map<String, String> o) throws Exception {
                        handleResult(o);
                    }

                    public void handleResult(Map<String, String> result) {
                        // A null map or one without resultStatus ends here and posts nothing.
                        if (!ObjectUtils.isNotNull(result) || !result.containsKey("resultStatus")) {
                            return;
                        }

                        String resultStatus = result.get("resultStatus");
                        // "9000" posts success, "6001" posts nothing, and every other code posts
                        // failure.
                        switch (resultStatus) {
                            case "9000": {
                                onPayResult(true);
                                break;
                            }
                            case "6001": {
                                break;
                            }
                            default: {
                                onPayResult(false);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any error thrown while creating the PayTask or paying is reported as a
                        // failure.
                        onPayResult(false);
                    }
                });
    }

    /**
     * Posts the result (not on a cancel) as the sticky string event of this version.
     */
    protected void onPayResult(boolean succeed) {
        EventBusHelper.postSticky(succeed ? "ali_pay_succeed" : "ali_pay_failed");
    }
}
