/*
 * Subscriber that shows the shared progress dialog on subscription and starts its dismissal on
 * error or completion. Its message comes from a default string, a resource id or plain text.
 */
package com.lorrilia.mmd.common.rx.subscriber;

import android.content.Context;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.common.rx.ProgressDialogHelper;

public abstract class ProgressSubscriber<T> extends ApiSubscriber<T> implements ProgressDialogHelper.CancelListener {

    private ProgressDialogHelper progressDialog;

    public ProgressSubscriber(Context context) {
        String defaultMessage = context.getResources().getString(R.string.load);
        // Cancelable is false here, yet if a dialog already exists for this context, any cancel
        // button it has now calls this subscriber.
        this.progressDialog = ProgressDialogHelper.setting(context, defaultMessage, false, this);
    }


    public ProgressSubscriber(Context context, int message) {
        this.progressDialog = ProgressDialogHelper.setting(context, context.getResources().getString(message), false, this);
    }

    public ProgressSubscriber(Context context, String Message) {
        this.progressDialog = ProgressDialogHelper.setting(context, Message, false, this);
    }




    @Override
    protected void onStart() {
        // Keep super.onStart: DisposableSubscriber's default requests Long.MAX_VALUE, and without
        // that request no items arrive.
        super.onStart();
        if (shouldShowDialog()) {
            progressDialog.showDialog();
        }
    }

    @Override
    public void onNext(T t) {
        super.onNext(t);
    }

    @Override
    public void onError(Throwable t) {
        super.onError(t);
        if (shouldShowDialog()) {
            progressDialog.dismissDialog();
        }
    }

    @Override
    public void onComplete() {
        super.onComplete();
        if (shouldShowDialog()) {
            progressDialog.dismissDialog();
        }
    }

    @Override
    public void onCancel() {
        // Disposing cancels the upstream; the button already dismissed the dialog before this
        // call.
        this.dispose();
    }

    protected boolean shouldShowDialog() {
        return true;
    }
}
