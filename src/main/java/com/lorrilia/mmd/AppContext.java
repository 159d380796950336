/*
 * Sets up the application process as a multidex Application. onCreate first stores this object as
 * the static instance, which the later setup steps and getInstance() read. It then creates
 * folders, sets up screen density, and starts crash reporting and analytics on the main thread.
 * The database, WeChat, QQ, push and X5 web-core setup is handed to a computation thread through a
 * zero-delay timer. That timer is held in a CompositeDisposable, which onTerminate disposes. The
 * static WeChat and QQ handles are assigned only by that background work, so their getters return
 * null until it has run.
 */
package com.lorrilia.mmd;

import android.support.multidex.MultiDexApplication;

import cn.jpush.android.api.JPushInterface;

import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.tauth.Tencent;
import com.lorrilia.mmd.common.utils.DensityUtils;
import com.lorrilia.mmd.common.utils.FileUtils;
import com.lorrilia.mmd.common.utils.ObjectHelper;
import com.umeng.commonsdk.UMConfigure;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.litepal.LitePal;

public class AppContext extends MultiDexApplication {

    /**
     * Assigned only in onCreate, and only while still null. Every later setup step that passes
     * instance therefore gets the first Application object.
     */
    private static AppContext instance;
    /**
     * Owns the background startup subscription so that onTerminate can dispose of it.
     */
    private CompositeDisposable disposables;

    private static IWXAPI wxApi;
    private static Tencent tencent;

    public static AppContext getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        disposables = new CompositeDisposable();
        // The null check keeps an already stored instance instead of replacing it.
        if (instance == null) {
            instance = this;
        }

        // 创建所有的Files目录下的文件夹
        FileUtils.createDirectories();

        // 屏幕匹配
        DensityUtils.init(this);

        // 崩溃日志
        initCrashReport();

        // 友盟
        initUmeng();

        // 其余的初始化放到后台线程执行
        disposables.add(Observable.timer(0L, TimeUnit.SECONDS).subscribeOn(Schedulers.computation()).subscribe(new Consumer<Long>() {
            // timer(0, SECONDS) emits a single 0L on the computation scheduler, so accept runs off
            // the main thread and onCreate returns without waiting for these steps.
            @Override
            public void accept(Long aLong) throws Exception {
                runStartupTasks(aLong);
            }

            // Runs the five setup calls one after another on the same background thread. The Long
            // is the timer's tick value and is not read.
            public void runStartupTasks(Long number) {
                // 数据库
                initLitePal();

                // 微信
                initWxApi();

                // QQ
                initTencent();

                // 极光推送
                initJPush();

                // 腾讯X5内核初始化
                initX5();
            }
        }));

    }

    @Override
    public void onTerminate() {
        // Cancels the pending startup work if the timer has not fired yet.
        disposables.dispose();
        super.onTerminate();
    }

    /**
     * Returns null if called before initWxApi has run on the background thread.
     */
    public static IWXAPI getWxApi() {
        return wxApi;
    }

    public static Tencent getTencent() {
        return tencent;
    }

    /**
     * 数据库初始化
     */
    private void initLitePal() {
        // Uses the static instance. It is non-null here because onCreate stores it before the
        // timer is scheduled.
        LitePal.initialize(instance);
    }

    /**
     * 友盟初始化
     */
    private void initUmeng() {
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, "");
        // Turns the SDK's logging off and its encryption on.
        UMConfigure.setLogEnabled(false);
        UMConfigure.setEncryptEnabled(true);
    }

    /**
     * 微信初始化
     */
    private void initWxApi() {
        // 防止重复申请
        if (!ObjectHelper.isNotEmptyCollection(wxApi)) {
            // The same app ID is passed to createWXAPI and to registerApp. The third argument asks
            // the SDK to check the app signature.
            wxApi = WXAPIFactory.createWXAPI(instance, "YOUR_WX_APP_ID", true);
            wxApi.registerApp("YOUR_WX_APP_ID");
        }
    }

    /**
     * QQ初始化
     */
    private void initTencent() {
        if (!ObjectHelper.isNotEmptyCollection(tencent)) {
            // Created only when ObjectHelper does not report the existing handle as non-empty, so
            // later calls keep the first instance.
            tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getInstance());
        }
    }

    /**
     * 极光推送初始化
     */
    private void initJPush() {
        // 初始化极光
        JPushInterface.init(instance);
        // The push service is started and then stopped right away, so delivery stays off until
        // something resumes it.
        JPushInterface.stopPush(instance);
    }

    /**
     * 腾讯X5内核
     */
    private void initX5() {
        // Both callback bodies are empty, so the outcome of the X5 setup is not acted on.
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

            @Override
            public void onCoreInitFinished() { }

            @Override
            public void onViewInitFinished(boolean b) { }
        };
        QbSdk.initX5Environment(instance, cb);
    }

    /**
     * 腾讯Bugly
     */
    private void initCrashReport() {
        // false is the SDK's debug flag.
        CrashReport.initCrashReport(instance, "YOUR_BUGLY_APP_ID", false);
    }
}
