/*
 * Keeps one process-wide progress dialog in static fields, shared by every caller. setting stores
 * the context, message, cancel flag and listener, builds the dialog when none exists, and returns
 * the single helper; showDialog and dismissDialog then act on that dialog. A dismiss that comes
 * within 250ms of showing is deferred by a timer so the spinner does not just flash. The onStop
 * and onDestroy overrides close the dialog and cancel that timer.
 */
package com.lorrilia.mmd.common.rx;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.common.callback.ActivityLifecycle;
import com.lorrilia.mmd.common.util.ObjectUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

/**
 * 全局共用的进度对话框；显示不足 250ms 就要关闭时，延迟 250ms 再关闭
 */
@SuppressLint("StaticFieldLeak")
public class ProgressDialogHelper extends ActivityLifecycle {

    private static Context context;

    /**
     * Wall-clock time of the last showDialog call that actually opened the dialog; dismissDialog
     * measures against it.
     */
    private static long showTime;

    /**
     * Pending delayed dismiss; dropDialog and onStop dispose it so its callback does not run
     * later.
     */
    private static Disposable disposable;

    private static ProgressDialogHelper progressDialogHelper;

    private static CancelListener mListener;

    private static MaterialDialog mDialog;

    private static String content;

    private static boolean cancelable;

    private ProgressDialogHelper() {

    }

    public static ProgressDialogHelper build() {
        if (progressDialogHelper == null) {
            synchronized (ProgressDialogHelper.class) {
                if (progressDialogHelper == null) {
                    progressDialogHelper = new ProgressDialogHelper();
                }
            }
        }
        return progressDialogHelper;
    }

    // ==定义圆圈进度框====================================================================================================

    public static ProgressDialogHelper setting(Context context, String content, boolean cancelable, CancelListener listener) {
        if (ProgressDialogHelper.context != context) {
            // A dialog belongs to the activity it was built on: never reuse it on another one.
            dropDialog();
        }
        ProgressDialogHelper.context = context;
        // The listener is overwritten on every call, and the cancel button reads mListener only
        // when clicked, so it notifies whoever called setting last.
        ProgressDialogHelper.mListener = listener;
        ProgressDialogHelper.cancelable = cancelable;
        ProgressDialogHelper.content = content;
        initProgressDialog();
        ProgressDialogHelper helper = build();
        helper.watch(context);
        return helper;
    }

    private static void dropDialog() {
        if (disposable != null) {
            disposable.dispose();
        }
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
    }

    /**
     * The dialog is built only while mDialog is null. Later setting calls on the same context
     * therefore keep the existing dialog and its cancel button. Another context, or the end of the
     * watched activity (ActivityLifecycle.onDestroy), drops it for a rebuild.
     */
    private static void initProgressDialog() {
        if (mDialog == null) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
            if (cancelable) {
                builder.negativeText(R.string.cancel).onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction action) {
                        dialog.dismiss();
                        mListener.onCancel();
                    }
                });
            }
            // cancelable(false) blocks back presses and outside taps, leaving the negative button
            // as the only way for a user to close it; progress(true, 0) gives an indeterminate
            // spinner.
            mDialog = builder.content(content).progress(true, 0).cancelable(false).build();
        }
    }

    public void showDialog() {
        if (mDialog != null && !mDialog.isShowing()) {
            showTime = System.currentTimeMillis();
            // Content is reapplied on each show because a reused dialog keeps the text it was
            // built with, while setting may have changed content since.
            mDialog.setContent(content);
            mDialog.show();
        }
    }

    @SuppressLint("CheckResult")
    public void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            // Example: shown at 1000ms and dismissed at 1100ms gives 100, which is not above 250,
            // so the timer closes it near 1350ms; the delay is a full 250ms, not the remainder.
            if (System.currentTimeMillis() - showTime > 250) {
                mDialog.dismiss();
            } else {
                disposable = Observable.timer(250, TimeUnit.MILLISECONDS, Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long o) throws Exception {

                                if (ObjectUtils.isNotNull(context) && context instanceof Activity) {
                                    // Only a non-null Activity context is acted on; if it is
                                    // finishing, the listener is told and the dialog reference is
                                    // dropped instead of dismissed.
                                    if(((Activity) context).isFinishing()){
                                        mListener.onCancel();
                                        mDialog = null;
                                    }else {
                                        mDialog.dismiss();

                                    }
                                }
                            }
                        });
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The dialog object survives onStop so a later showDialog can reuse it; disposing the
        // timer keeps a deferred dismiss from running after the stop.
        if (mDialog != null) {
            mDialog.dismiss();
        }
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // context is cleared before dropDialog, so the next setting call sees a changed context
        // and builds a fresh dialog.
        context = null;
        dropDialog();
    }

    public interface CancelListener {
        void onCancel();
    }
}
