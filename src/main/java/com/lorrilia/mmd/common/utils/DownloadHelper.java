/*
 * Downloads a file from a URL into the mmd directory as a timestamped .apk, shows progress in a
 * status bar notification, and then opens the installer. download stores the URL and asks for
 * storage permission; on grant, beginDownload builds the notification, registers this object with
 * ProgressManager for that URL, and runs the Retrofit request, writing the body to disk on an IO
 * thread. ProgressManager calls back into onProgress and onError, which update the shared
 * notification builder or show a failure toast. On success, onDownloadComplete makes the
 * notification tap-to-install, and installApk checks the Android 8.0 unknown-sources permission
 * before launching the install.
 */
package com.lorrilia.mmd.common.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.tencent.smtt.sdk.WebSettings;
import com.lorrilia.mmd.AppContext;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.common.net.ApiService;
import com.lorrilia.mmd.common.rx.subscriber.ErrorHandleSubscriber;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;
import com.yanzhenjie.permission.Setting;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.List;

import me.jessyan.progressmanager.ProgressListener;
import me.jessyan.progressmanager.ProgressManager;
import me.jessyan.progressmanager.body.ProgressInfo;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * <p>
 * 下载文件的工具类，封装了一些常用的方法，直接使用
 */
public final class DownloadHelper implements ProgressListener {
    /**
     * 用于显示通知
     */
    private NotificationManager notificationManager;
    /**
     * 通知对象
     */
    private Notification notification;
    /**
     * Kept as a field so progress updates and the completion update change the same builder and
     * repost under the same notification id.
     */
    private NotificationCompat.Builder notificationBuilder;
    /**
     * 文件下载链接
     */
    private String url;
    /**
     * 文件保存路径
     */
    private String apkPath;

    /**
     * Hosts the permission requests and dialogs, and is the context for the install intent and its
     * PendingIntent.
     */
    private FragmentActivity activity;

    /**
     * Collects the download subscription started in beginDownload.
     */
    private CompositeDisposable disposables;

    /**
     * Built once per helper in the constructor, with the progress-tracking HTTP client.
     */
    private ApiService apiService;

    public DownloadHelper(@NonNull FragmentActivity activity) {
        this.activity = activity;
        this.disposables = new CompositeDisposable();
        // The service is created eagerly, so each helper has its own OkHttpClient registered with
        // ProgressManager.
        apiService = createApiService();
    }

    /**
     * 下载的入口方法
     *
     * @param url 下载链接
     */
    public void download(String url) {
        // beginDownload reads the URL from this field after the asynchronous permission result, so
        // it must be stored before the request starts.
        this.url = url;
        // Passing true allows one trip to the app settings screen if storage permission was
        // permanently denied.
        requestPermission(true);
    }

    @Override
    public void onProgress(ProgressInfo progressInfo) {
        // Called by ProgressManager for responses to the URL registered in beginDownload; the
        // percent is written into the notification text.
        updateProgress(progressInfo.getPercent());
    }

    @Override
    public void onError(long id, Exception e) {
        // A transfer error reported by ProgressManager only shows the failure toast; the
        // notification keeps its last progress text.
        onDownloadFailed();
    }

    private ApiService createApiService() {
        // The base URL comes from the system property "mmd.api.base", with a fixed default.
        // Converters and the RxJava2 adapter let downloadFile return an observable ResponseBody.
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("mmd.api.base", "https://api.example/"))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(createHttpClient())
                .build()
                .create(ApiService.class);
    }

    private static OkHttpClient createHttpClient() {
        // Every request made through this client gets the WebView user agent in place of OkHttp's
        // own.
        OkHttpClient.Builder clientBuilder = new OkHttpClient
                .Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {

                        /*
                         * 单独设置webview的UA
                         */
                        Request request = chain.request()
                                .newBuilder()
                                .removeHeader("User-Agent")
                                .addHeader("User-Agent", WebSettings.getDefaultUserAgent(AppContext.getInstance()))
                                .build();

                        // Removing the header before adding it leaves exactly one User-Agent on
                        // the outgoing request.
                        return chain.proceed(request);
                    }
                });

        // Create global configuration and register
        return ProgressManager
                .getInstance()
                .with(clientBuilder)
                .build();
    }

    /**
     * 文件下载权限申请
     *
     * @param showSettingDialog 当用户拒绝且不再提示后是否显示提示框让用户去设置界面开启
     */
    private void requestPermission(boolean showSettingDialog) {
        // Requests the whole storage permission group; the outcome arrives asynchronously in one
        // of the two actions below.
        AndPermission.with(activity).runtime()
                .permission(Permission.Group.STORAGE)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // The download itself only starts after storage permission is granted.
                        beginDownload();
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // The settings dialog is shown only when the user chose "don't ask again"
                        // and this call allows it. The retry after returning from settings passes
                        // false, so a second denial ends in the failure toast instead of looping
                        // back to settings.
                        if (AndPermission.hasAlwaysDeniedPermission(activity, permissions) && showSettingDialog) {
                            showPermissionSettingDialog();
                        } else {
                            onDownloadFailed();
                        }
                    }
                })
                .start();
    }

    /**
     * 显示前往设置界面开启读写外部存储权限的对话框
     */
    private void showPermissionSettingDialog() {
        new MaterialDialog
                .Builder(activity)
                .content("您当前未开启读写外部存储权限，请到“设置”中打开")
                .negativeText(R.string.cancel)
                .positiveText(R.string.enter)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    // Only the positive button has a callback, so cancelling just closes the
                    // dialog without showing the failure toast.
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        // Opens the app's system settings page; onComeback runs when the user
                        // returns to the app.
                        AndPermission.with(activity)
                                .runtime()
                                .setting()
                                .onComeback(new Setting.Action() {
                                    @Override
                                    public void onAction() {
                                        // 从设置界面返回后再申请一次
                                        requestPermission(false);
                                    }
                                })
                                .start();
                    }
                })
                .show();
    }

    /**
     * 开始下载
     */
    private void beginDownload() {
        // A null or empty URL goes straight to the failure toast.
        if (!TextUtils.isEmpty(url)) {
            // The notification is set up before any progress can arrive; updateProgress does
            // nothing until the manager and notification exist.
            initNotification();
            // Backslashes become slashes before the URL is used both as the ProgressManager key
            // and as the request URL, so the listener matches the request. For example,
            // "dl\app.apk" becomes "dl/app.apk".
            url = url.replace("\\", "/");
            showDownloadStartToast();
            ProgressManager
                    .getInstance()
                    .addResponseListener(url, this);
            disposables.add(apiService.downloadFile(url)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .map(new Function<ResponseBody, Boolean>() {
                        @Override
                        public Boolean apply(ResponseBody responseBody) {
                            // The file name uses the current time in milliseconds, so repeated
                            // downloads get separate files. apkPath is read later by
                            // onDownloadComplete and installApk.
                            apkPath = FileUtils.getMmdDir() + "temp" + System.currentTimeMillis() + ".apk";
                            // Runs on an IO thread; the boolean result says whether the whole body
                            // was copied to disk.
                            return FileUtils.writeResponseToFile(responseBody, apkPath);
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new ErrorHandleSubscriber<Boolean>() {
                        @Override
                        protected void onError(int errorCode, String errorMsg) {
                            // The superclass handles the error first; the message is then shown on
                            // the main thread.
                            super.onError(errorCode, errorMsg);
                            Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onNext(Boolean success) {
                            super.onNext(success);
                            // A failed write shows "save failed" and leaves the notification at
                            // its last progress text.
                            if (!success) {
                                ToastUtils.showToast("保存失败");
                            } else {
                                onDownloadComplete();
                            }
                        }
                    }));
        } else {
            // Reached only when the URL is empty.
            onDownloadFailed();
        }
    }

    /**
     * 更新通知的下载进度
     *
     * @param progress 下载进度
     */
    private void updateProgress(int progress) {
        // Guards against progress arriving before initNotification has run.
        if (ObjectHelper.areNotNull(notificationManager, notification)) {
            notificationBuilder.setContentText("下载进度:" + progress + "%");
            notification = notificationBuilder.build();
            // Reuses notification id 1, so each update replaces the previous one in the status bar
            // rather than stacking.
            notificationManager.notify(1, notification);
        }
    }


    private void showDownloadStartToast() {
        ToastUtils.showToast("开始下载");
    }

    /**
     * 下载文件完成
     */
    private void onDownloadComplete() {
        ToastUtils.showToast("下载完成");
        // Auto-cancel is switched on here so that tapping the finished notification removes it.
        notificationBuilder.setContentTitle("下载完成")
                .setContentText("点击安装")
                .setAutoCancel(true);
        Intent intent = RouteUtils.buildInstallIntent(activity, apkPath);
        // Request code 0 and no flags; the intent opens the installer for the saved apkPath.
        PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0, intent, 0);
        notification = notificationBuilder.setContentIntent(pendingIntent).build();
        // Posting with the same id 1 turns the progress notification into the completion
        // notification.
        notificationManager.notify(1, notification);
        // The install is also started right away, so the notification tap is a second way to open
        // the installer.
        installApk();
    }

    private void onDownloadFailed() {
        ToastUtils.showToast("下载失败");
    }

    /**
     * 安装Apk
     */
    private void installApk() {
        // From Android 8.0 the app needs the "install unknown apps" permission before the
        // installer can be launched for the file.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 8.0 检测安装权限
            if (AppContext.getInstance().getPackageManager().canRequestPackageInstalls()) {
                // 开启了安装未知应用的权限
                RouteUtils.installApk(activity, apkPath);
            } else {
                // 未开启，显示开启当前应用安装未知应用权限到设置中
                AndPermission.with(activity)
                        .install()
                        .file(new File(apkPath))
                        .rationale(new Rationale<File>() {
                            @Override
                            public void showRationale(Context context, File data, final RequestExecutor executor) {
                                // Shows the reason for the request before the settings screen is
                                // opened.
                                new MaterialDialog.Builder(activity)
                                        .content("下载完成，安装应用需要您同意未知来源安装")
                                        .negativeText(R.string.cancel)
                                        .positiveText(R.string.enter)
                                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                dialog.dismiss();
                                                // Continues the permission request and leads to the
                                                // system setting for unknown sources.
                                                executor.execute();
                                            }
                                        })
                                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                dialog.dismiss();
                                                // Cancelling the executor ends the request, which
                                                // leads to the onDenied action.
                                                executor.cancel();
                                            }
                                        })
                                        .show();
                            }
                        })
                        .onGranted(new Action<File>() {
                            @Override
                            public void onAction(File data) {

                            }
                        })
                        .onDenied(new Action<File>() {
                            @Override
                            public void onAction(File data) {
                                // Reached when the user refuses or does not enable unknown-source
                                // installs.
                                ToastUtils.showToast("安装失败");
                            }
                        })
                        .start();
            }

        } else {
            // Below Android 8.0 the installer is launched with no extra permission step.
            RouteUtils.installApk(activity, apkPath);
        }
    }

    /**
     * 初始化通知
     */
    private void initNotification() {
        /*
         * 检查当前APP通知是否已经允许显示提示框
         */
        if (!NotificationManagerCompat
                .from(activity)
                .areNotificationsEnabled()) {
            // The dialog does not block; the notification is still built and the download goes
            // ahead even if notifications stay disabled.
            showNotificationSettingDialog();
        }
        // Uses the application context, so the notification objects do not depend on the activity.
        notificationManager = (NotificationManager) AppContext.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(AppContext.getInstance());
        // Defaults of 0 turn off sound, vibration and lights, and auto-cancel stays off while
        // downloading. The text starts at 0% and is then replaced by updateProgress.
        notificationBuilder.setContentTitle("正在下载...")
                //收到信息后状态栏显示的小图标
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(AppContext.getInstance()
                        .getResources(), R.mipmap.ic_launcher))
                .setDefaults(0)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setAutoCancel(false)
                .setContentText("下载进度:0%");
        // This is built but not posted; the notification first shows up on the first progress
        // update.
        notification = notificationBuilder.build();
    }

    private void showNotificationSettingDialog() {
        new MaterialDialog.Builder(activity)
                .content("正在下载，您当前未开启通知提示，为保证您的权益请到“设置”中打开")
                .negativeText(R.string.cancel)
                .positiveText(R.string.enter)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        // Opens app settings with no return callback, so the download continues
                        // whatever the user chooses.
                        AndPermission.with(activity)
                                .runtime()
                                .setting()
                                .start();
                    }
                })
                .show();
    }
}
