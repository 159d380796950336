/*
 * Receives download progress and error callbacks from the progress listener and shows them in the
 * UI. When forceUpdate is set, progress goes to the in-page progress bar, and a failure re-enables
 * the action button and hides the bar. Otherwise progress is pushed as text into a notification,
 * but only while both the notification manager and the notification are non-null. cancelDownload
 * clears the composite disposable, which disposes any subscriptions added to it.
 */
package com.lorrilia.mmd.common.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.disposables.CompositeDisposable;

import me.jessyan.progressmanager.ProgressListener;
import me.jessyan.progressmanager.body.ProgressInfo;

/**
 * 更新App的Helper
 */

public final class UpgradeAppHelper implements ProgressListener {

    private FragmentActivity activity;
    private CompositeDisposable disposables = new CompositeDisposable();
    private ProgressBar progressBar;
    private TextView actionButton;


    private int progress;
    private boolean forceUpdate;

    /**
     * 取消更新
     */
    public void cancelDownload() {
        disposables.clear();
    }

    private void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Takes the percentage from ProgressInfo.getPercent. In notification mode the notification is
     * rebuilt and re-posted under id 1, so each update replaces the last one instead of adding
     * another.
     */
    private void updateProgress(int progress) {
        if (forceUpdate) {
            progressBar.setProgress(progress);
        } else {
            if (ObjectHelper.areNotNull(notificationManager, notification)) {
                notificationBuilder.setContentText("下载进度:" + progress + "%");
                notification = notificationBuilder.build();
                notificationManager.notify(1, notification);
            }
        }
    }

    private void onDownloadFailed() {
        // Resets the stored progress to 0 before reporting. The toast is shown in both modes, not
        // just in forced-update mode.
        progress = 0;
        if (forceUpdate) {
            actionButton.setEnabled(true);
            actionButton.setText("马上体验");
            hideProgressBar();
        }
        Toast.makeText(activity, "下载失败", Toast.LENGTH_SHORT).show();
    }

    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    private Notification notification;


    @Override
    public void onProgress(ProgressInfo progressInfo) {
        int progress = progressInfo.getPercent();
        this.updateProgress(progress);
    }

    @Override
    public void onError(long id, Exception e) {
        this.onDownloadFailed();
    }
}
