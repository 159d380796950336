package com.lorrilia.mmd.common.util;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.alipay.sdk.app.PayTask;

import java.util.Map;
import java.util.concurrent.Callable;

public final class AliPayHelper {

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

    private AliPayHelper() {
    }

    public io.reactivex.disposables.b pay(@NonNull final Activity activity, final String paymentString) {
        return io.reactivex.z
                .c(new Callable<Map<String, String>>() {
                    @Override
                    public Map<String, String> call() throws Exception {
                        return doPay();
                    }

                    public Map<String, String> doPay() {
                        PayTask alipay = new PayTask(activity);
                        return alipay.payV2(paymentString, true);
                    }
                })
                .c(io.reactivex.f.b.b())
                .a(io.reactivex.a.b.a.a())
                .j(new io.reactivex.c.g() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleResult((Map<String, String>) o);
                    }

                    public void handleResult(Map<String, String> result) {
                        if (!ObjectUtils.isNotNull(result) || !result.containsKey("resultStatus")) {
                            return;
                        }

                        String resultStatus = result.get("resultStatus");
                        switch (resultStatus) {
                            case "9000": {
                                EventBusHelper.postSticky("ali_pay_succeed");
                                break;
                            }
                            case "6001": {
                                break;
                            }
                            default: {
                                EventBusHelper.postSticky("ali_pay_failed");
                            }
                        }
                    }
                });
    }

}
