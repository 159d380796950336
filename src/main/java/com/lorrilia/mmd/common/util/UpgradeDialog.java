/*
 * Shows an app-upgrade popup, downloads the new APK and starts its installation. The constructor
 * inflates the layout and wires the cancel and confirm buttons, and show wraps that view in a
 * PopupWindow. Confirm runs checkPermissionAndDownload, which downloads first and, once
 * downloadState is 1, installs the saved file. Download progress comes back through the
 * ProgressListener callbacks and is drawn on the button in forced mode or in a notification
 * otherwise. Every RxJava subscription is added to one CompositeDisposable, which dispose ends.
 */
package com.lorrilia.mmd.common.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrilia.mmd.AppContext;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.bean.other.Upgrade;
import com.lorrilia.mmd.common.net.ApiService;
import com.lorrilia.mmd.common.net.RequestHelper;
import com.lorrilia.mmd.common.rx.subscriber.ApiSubscriber;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import me.jessyan.progressmanager.ProgressListener;
import me.jessyan.progressmanager.ProgressManager;
import me.jessyan.progressmanager.body.ProgressInfo;

import okhttp3.ResponseBody;

public final class UpgradeDialog implements ProgressListener {

    private Upgrade upgrade;
    /**
     * Holds the permission requests and the download, so dismissing or disposing can cancel them
     * together.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * In forced mode the cancel button is hidden, the popup stays open and progress is drawn
     * inside it. Otherwise the popup closes and progress moves to a notification.
     */
    private boolean forceUpdate;
    private TextView descText;
    private TextView titleText;
    private TextView enterButton;
    private FragmentActivity activity;
    /**
     * 0 means no file has been saved yet, so confirm downloads. onDownloadComplete sets it to 1,
     * so confirm installs instead; a failed save or download puts it back to 0.
     */
    private int downloadState;
    /**
     * Set on the IO thread just before the response is written, and read later by the install
     * steps.
     */
    private String apkPath;
    private PopupWindow popupWindow;
    /**
     * The notification fields are filled only by initNotification, which runs only in non-forced
     * mode, so they stay null in forced mode.
     */
    private NotificationManager notificationManager;
    private Notification notification;
    private NotificationCompat.Builder notificationBuilder;
    private View contentView;
    private RelativeLayout enterLayout;
    private FrameLayout progressLayout;
    private ApiService apiService;


    /**
     * The views are looked up here once and reused by show. popupWindow is still null until show
     * runs, which is why the click handlers check it before dismissing.
     */
    public UpgradeDialog(@NonNull FragmentActivity activity, @NonNull Upgrade upgrade, UpgradeCallback callback) {
        apiService = RequestHelper.getInstance().getApiService();
        this.activity = activity;
        this.upgrade = upgrade;
        // An update value of 2 selects forced mode; any other value is treated as optional.
        forceUpdate = upgrade.getUpdate() == 2;
        contentView = LayoutInflater.from(activity).inflate(R.layout.pop_upgrade, null, false);
        descText = contentView.findViewById(R.id.tv_desc);
        titleText = contentView.findViewById(R.id.tv_title);
        progressLayout = contentView.findViewById(R.id.fl_progress);
        enterButton = contentView.findViewById(R.id.tv_enter);
        enterLayout = contentView.findViewById(R.id.rl_enter);
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ObjectUtils.isNotNull(callback)) callback.onCancel();
                if (ObjectUtils.isNotNull(popupWindow) && popupWindow.isShowing()) popupWindow.dismiss();
            }
        });
        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ObjectUtils.isNotNull(callback)) callback.onConfirm();
                // The callback runs first. The same button later serves as the install button,
                // because downloadState decides what checkPermissionAndDownload does.
                checkPermissionAndDownload();
            }
        });
    }

    /**
     * A disposed CompositeDisposable also disposes any subscription added to it later, so this
     * instance cannot run a new download or permission request after this call.
     */
    public void dispose() {
        disposables.dispose();
    }

    public PopupWindow show(View parentView) {
        popupWindow = new CustomPopupWindow.Builder().setContext(activity).setContentView(createContentView())
                .setParentView(parentView).setHeight(ViewGroup.LayoutParams.MATCH_PARENT).setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setGravity(Gravity.CENTER).setFocusable(false).setDismissListener(new CustomPopupWindow.DismissListener() {
                    @Override
                    public void onDismiss() {
                        // Only in forced mode does dismissing cancel the running work. clear,
                        // unlike dispose, leaves the composite usable. In optional mode
                        // startDownload dismisses the popup itself, so the download must keep
                        // running after dismissal.
                        if (forceUpdate) disposables.clear();
                    }
                }).build().buildPopupWindow();
        return popupWindow;
    }

    private View createContentView() {
        // The description is rendered as HTML, and the title appends the version code to a fixed
        // prefix.
        descText.setText(Html.fromHtml(upgrade.getDesc()));
        titleText.setText("发现新版本" + upgrade.getVersionCode());
        // Forced mode hides the cancel button and the divider next to it, leaving confirm as the
        // only way out.
        contentView.findViewById(R.id.tv_cancel).setVisibility(forceUpdate ? View.GONE : View.VISIBLE);
        contentView.findViewById(R.id.line_2).setVisibility(forceUpdate ? View.GONE : View.VISIBLE);
        // A tap on the content view outside its buttons closes the popup, except in forced mode.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!forceUpdate && ObjectUtils.isNotNull(popupWindow) && popupWindow.isShowing())
                    popupWindow.dismiss();
            }
        });
        return contentView;
    }

    private void checkPermissionAndDownload() {
        RxPermissions permissions = new RxPermissions(activity);
        // Only the read permission is tested here, though the request below asks for both read and
        // write storage.
        if (permissions.isGranted("android.permission.READ_EXTERNAL_STORAGE")) {
            if (downloadState == 0) {
                startDownload();
            } else {
                installApk();
            }
        } else if (!permissions.isRevoked("android.permission.READ_EXTERNAL_STORAGE")) {
            // When the permission is neither granted nor revoked, it is asked for at runtime, and
            // a grant leads to the same download-or-install choice as the branch above.
            disposables.add(permissions.request("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE").subscribe(new Consumer<Boolean>() {

                @Override
                public void accept(Boolean aBoolean) throws Exception {
                    onPermissionResult(aBoolean);
                }

                public void onPermissionResult(Boolean granted) {
                    if (granted) {
                        if (downloadState == 0) {
                            startDownload();
                        } else {
                            installApk();
                        }
                    } else {
                        Toast.makeText(activity, "请在权限管理中允许读写手机存储权限", Toast.LENGTH_SHORT).show();
                    }
                }
            }));
        } else {
            Toast.makeText(activity, "请在权限管理中允许读写手机存储权限", Toast.LENGTH_SHORT).show();
        }
    }

    private void startDownload() {
        // In optional mode the notification is built before any progress can arrive, and the popup
        // is closed so the user can go on using the app.
        if (!forceUpdate) {
            initNotification();
            if (ObjectUtils.isNotNull(popupWindow) && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }

        String realUrl = upgrade.getUpdateUrl();
        if (!TextUtils.isEmpty(realUrl)) {
            // Backslashes become forward slashes, so a URL such as a\b.apk is requested as
            // a/b.apk.
            realUrl = realUrl.replace("\\", "/");
            onDownloadStart();
            showProgressLayer();
            // The listener is registered under realUrl, the same string given to downloadFile, so
            // progress for that request reaches onProgress.
            ProgressManager.getInstance().addResponseListener(realUrl, this);
            // Download and file writing both run on the IO scheduler, and only the boolean result
            // is delivered on the main thread, where the views are changed.
            disposables.add(apiService.downloadFile(realUrl).subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io()).map(new Function<ResponseBody, Boolean>() {
                        @Override
                        public Boolean apply(@NonNull ResponseBody responseBody) throws Exception {
                            return saveResponse(responseBody);
                        }

                        public Boolean saveResponse(ResponseBody responseBody) {
                            // Each download gets a new file name, mmd followed by the current
                            // milliseconds and .apk, so an earlier APK is never overwritten.
                            apkPath = StorageDirs.getMmdDir() + "mmd" + System.currentTimeMillis() + ".apk";
                            return StorageDirs.writeResponseToFile(responseBody, apkPath);
                        }
                    }).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new ApiSubscriber<Boolean>() {
                        @Override
                        public void onNext(@NonNull Boolean downloaded) {
                            onSaved(downloaded);
                        }

                        @Override
                        protected void onFailureMessage(int code, String msg) {
                            // A failed request resets the state through onDownloadFailed, so
                            // pressing confirm again starts a new download.
                            super.onFailureMessage(code, msg);
                            onDownloadFailed();
                        }

                        public void onSaved(Boolean saved) {
                            super.onNext(saved);
                            // A failed save resets downloadState to 0. In forced mode it also
                            // restores the button and hides the progress layer, so the user can
                            // retry.
                            if (!saved) {
                                Toast.makeText(activity, "保存失败", Toast.LENGTH_SHORT).show();
                                downloadState = 0;
                                if (forceUpdate) {
                                    enterButton.setEnabled(true);
                                    enterButton.setText("马上体验");
                                    hideProgressLayer();
                                }
                            } else {
                                onDownloadComplete();
                            }
                        }
                    }));
        } else {
            // With no URL nothing is requested, and downloadState stays 0.
            Toast.makeText(activity, "下载失败", Toast.LENGTH_SHORT).show();
        }
    }

    private void showProgressLayer() {
        progressLayout.setVisibility(View.VISIBLE);
    }

    private void hideProgressLayer() {
        progressLayout.setVisibility(View.GONE);
    }

    private void updateProgress(int progress) {
        if (forceUpdate) {
            updateProgressBar(progress);
        } else {
            // Notification updates are skipped until initNotification has run, so progress in
            // non-forced mode goes only to the notification.
            if (ObjectUtils.areNotNull(notificationManager, notification)) {
                // The maximum is 100, so the percent is used directly as the progress value.
                notificationBuilder.setProgress(100, progress, false);
                notificationBuilder.setContentText("下载进度:" + progress + "%");
                notification = notificationBuilder.build();
                // Id 1 is reused every time, so each update replaces the same notification instead
                // of adding a new one.
                notificationManager.notify(1, notification);
            }
        }
    }

    private void updateProgressBar(int progress) {
        enterButton.setText(progress + "%");
        // 1D forces floating-point math, since 45 / 100 in ints is 0. With a measured width of 600
        // px at 45 percent, the bar is round(600 × 0.45) = 270 px wide.
        int progressWidth = (int) Math.round(enterLayout.getMeasuredWidth() * (progress * 1D / 100));
        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(progressWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        progressLayout.setLayoutParams(progressParams);
    }

    private void onDownloadStart() {
        if (forceUpdate) {
            // The button is disabled while downloading, so a second tap cannot start a parallel
            // download.
            enterButton.setEnabled(false);
            enterButton.setText("正在下载");
        } else {
            Toast.makeText(activity, "开始下载", Toast.LENGTH_SHORT).show();
        }
    }

    private void onDownloadComplete() {
        // Setting the state to 1 makes the next confirm tap install rather than download. In
        // forced mode the user must tap again; in optional mode installation begins right away.
        downloadState = 1;
        if (forceUpdate) {
            enterButton.setEnabled(true);
            enterButton.setText("马上安装");
        } else {
            // The download notification becomes a tap-to-install entry, and auto-cancel is now on,
            // so it disappears when tapped.
            notificationBuilder.setContentTitle("下载完成").setContentText("点击安装").setAutoCancel(true);
            Intent intent = IntentHelper.buildInstallApkIntent(activity, apkPath);
            PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0, intent, 0);
            notification = notificationBuilder.setContentIntent(pendingIntent).build();
            notificationManager.notify(1, notification);
            checkInstallPermission();
        }
        Toast.makeText(activity, "下载完成", Toast.LENGTH_SHORT).show();
    }

    private void onDownloadFailed() {
        downloadState = 0;
        if (forceUpdate) {
            enterButton.setEnabled(true);
            enterButton.setText("马上体验");
            hideProgressLayer();
        }
        Toast.makeText(activity, "下载失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onProgress(ProgressInfo progressInfo) {
        int percent = progressInfo.getPercent();
        updateProgress(percent);
    }

    @Override
    public void onError(long id, Exception e) {
        // A transfer error reported by ProgressManager follows the same reset path as a failed
        // request.
        onDownloadFailed();
    }

    private void installApk() {
        IntentHelper.installApk(activity, apkPath);
    }

    private void initNotification() {
        // The application context is used, so the notification can keep updating after the popup
        // is closed. The builder is kept so each progress update changes only the progress and
        // text.
        notificationManager = (NotificationManager) AppContext.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(AppContext.getInstance());
        notificationBuilder.setContentTitle("正在下载最新版本...").setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(AppContext.getInstance().getResources(), R.mipmap.ic_launcher))
                .setDefaults(Notification.DEFAULT_LIGHTS).setPriority(android.app.Notification.PRIORITY_MAX)
                .setAutoCancel(false).setContentText("下载进度:0%").setProgress(100, 0, false);
        notification = notificationBuilder.build();
    }

    private void checkInstallPermission() {
        // On Android 8.0 and later, installing APKs needs the user's consent to unknown sources.
        // On older versions the installer is opened directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean appInstall = AppContext.getInstance().getPackageManager().canRequestPackageInstalls();
            if (!appInstall) {
                RxPermissions permissions = new RxPermissions(activity);
                disposables.add(permissions.request(new String[]{"android.permission.REQUEST_INSTALL_PACKAGES"})
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                onInstallPermissionResult(aBoolean);
                            }

                            public void onInstallPermissionResult(Boolean granted) {
                                if (granted) {
                                    installApk();
                                } else {
                                    // If the request is denied, the system's unknown-sources
                                    // settings page for this package is opened, so the user can
                                    // allow it there.
                                    activity.startActivity(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                                            Uri.parse("package:" + activity.getPackageName())));
                                }
                            }
                        }));
            } else {
                installApk();
            }
        } else {
            installApk();
        }
    }

    /**
     * onConfirm runs before the permission check and download start; onCancel runs before the
     * popup is dismissed.
     */
    public interface UpgradeCallback {

        void onCancel();

        void onConfirm();

    }

}
