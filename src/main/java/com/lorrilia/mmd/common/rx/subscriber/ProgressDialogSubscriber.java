package com.lorrilia.mmd.common.rx.subscriber;

import android.app.Activity;
import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lorrilia.mmd.R;

/**
 * An ErrorHandleSubscriber that shows a progress dialog on its context from the start of the
 * request until it ends. Override shouldShowDialog to go without it.
 */
public class ProgressDialogSubscriber<T> extends ErrorHandleSubscriber<T> {

    private final Context context;
    private final String message;
    private MaterialDialog dialog;

    public ProgressDialogSubscriber(Context context) {
        this(context, context.getString(R.string.load));
    }

    public ProgressDialogSubscriber(Context context, String message) {
        this.context = context;
        this.message = message;
    }

    @Override
    protected void onStart() {
        if (shouldShowDialog() && !(context instanceof Activity && ((Activity) context).isFinishing())) {
            dialog = new MaterialDialog.Builder(context).content(message).progress(true, 0).cancelable(false).show();
        }
        super.onStart();
    }

    @Override
    public void onFinished() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onFinished();
    }

    protected boolean shouldShowDialog() {
        return true;
    }
}
