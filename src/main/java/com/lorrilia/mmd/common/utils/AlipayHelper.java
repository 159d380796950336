package com.lorrilia.mmd.common.utils;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.alipay.sdk.app.PayTask;
import com.lorrilia.mmd.bean.eventbus.pay.PaySucceed;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;
import java.util.concurrent.Callable;

public final class AlipayHelper {

    private static AlipayHelper instance;

    public static AlipayHelper getInstance() {
        if (instance == null) {
            synchronized (AlipayHelper.class) {
                if (instance == null) {
                    instance = new AlipayHelper();
                }
            }
        }
        return instance;
    }

    private AlipayHelper() {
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
                        return alipay.payV2(paymentString, true);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleResult((Map<String, String>) o);
                    }

                    public void handleResult(Map<String, String> result) {
                        if (!ObjectHelper.isNotNull(result) || !result.containsKey("resultStatus")) {
                            return;
                        }

                        String resultStatus = result.get("resultStatus");
                        switch (resultStatus) {
                            case "9000": {
                                EventBusUtils.postSticky(new PaySucceed(1, 2));
                                break;
                            }
                            case "6001": {
                                break;
                            }
                            default: {
                                EventBusUtils.postSticky(new PaySucceed(0, 2));
                            }
                        }
                    }
                });
    }

}
