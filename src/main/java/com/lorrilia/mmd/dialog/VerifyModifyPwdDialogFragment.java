/*
 * Dialog that collects a six-digit verification code. Tapping the obtain label asks the API to
 * send a code; on success it locks that label and runs a 120-second countdown in it. Typing
 * enables the submit label only at six trimmed characters, and submit hands the code to the
 * registered IOnConfirmClickListener. The request path clears codeReady and the countdown's
 * completion sets it back. Both subscriptions end when the dialog's view is destroyed, and the
 * close icon finishes the host activity, not just the dialog.
 */
package com.lorrilia.mmd.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.bean.user.ValidationMsg;
import com.lorrilia.mmd.common.rx.RxHelper;
import com.lorrilia.mmd.common.rx.subscriber.DefaultSubscriber;
import com.lorrilia.mmd.common.rx.subscriber.ProgressDialogSubscriber;
import com.lorrilia.mmd.common.utils.ToastUtils;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.Flowable;

import java.util.concurrent.TimeUnit;

public class VerifyModifyPwdDialogFragment extends BaseDialogFragment {

    @BindView(R.id.obtain_verify_code_tv)
    TextView mTvObtainVerifyCode;
    @BindView(R.id.verify_code_et)
    EditText mEtVerifyCode;
    @BindView(R.id.submit_verify_code_tv)
    TextView mTvSubmit;

    /**
     * True while a new code may be requested; it stays true after a failed request, so the user
     * can retry.
     */
    private boolean codeReady = true;
    private IOnConfirmClickListener listener;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_fragment_modify_pwd_verify;
    }

    @Override
    public void initView() {
        mEtVerifyCode.requestFocus();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            dialog.setCanceledOnTouchOutside(false);
            //noinspection ConstantConditions
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            // The dialog is 75% of the screen width, e.g. a 1080 px wide display gives 810 px,
            // with the height wrapping the content.
            int width = (int) (dm.widthPixels * 0.75);
            //noinspection ConstantConditions
            dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @OnClick(R.id.verify_code_close_iv)
    void onClose() {
        // Finishes the whole host activity rather than only dismissing the dialog.
        activity.finish();
    }

    @OnTextChanged(value = R.id.verify_code_et, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void onTextAfterChange() {
        // Submit is enabled only at exactly six characters after trimming, e.g. "12345 " trims to
        // five and leaves it disabled.
        mTvSubmit.setEnabled(mEtVerifyCode.getText().toString().trim().length() == 6);
    }

    @OnClick(R.id.obtain_verify_code_tv)
    void onObtainCodeClick() {
        if (codeReady) {
            requestVerifyCode();
        }
    }

    @OnClick(R.id.submit_verify_code_tv)
    void onSubmitClick() {
        String code = mEtVerifyCode.getText().toString().trim();
        // The length is checked again here, apart from the enabled state; anything but six trimmed
        // characters only shows a toast.
        if (TextUtils.isEmpty(code) || code.length() != 6) {
            ToastUtils.showToast("请输入验证码");
        } else {
            // Without a registered listener a valid code is dropped.
            if (listener != null) {
                listener.onConfirm(code);
            }
        }
    }

    private void requestVerifyCode() {
        // Bound to DESTROY_VIEW, so no callback touches the views after they are unbound.
        apiService.sendWithdrawPhoneCode()
                .compose(RxHelper.applySchedulers())
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new ProgressDialogSubscriber(activity) {
                    @Override
                    public void onNext(Object o) {
                        // Unwraps the HttpResponse payload as a ValidationMsg before handling it.
                        onValidated((ValidationMsg) ((com.lorrilia.mmd.bean.HttpResponse) o).getData());
                    }

                    @Override
                    protected void onFailure(int code, String message) {
                        // codeReady is left true on failure, so the obtain label stays usable for
                        // another attempt.
                        super.onFailure(code, message);
                        ToastUtils.showToast(message);
                    }

                    public void onValidated(ValidationMsg msg) {
                        // Passes the message on to the parent subscriber before locking the label
                        // and starting the countdown.
                        super.onNext(msg);
                        // blocked until the countdown completes
                        codeReady = false;
                        startCountdown();
                    }
                });
    }

    private void startCountdown() {
        final int totalSeconds = 120;
        // The label is dimmed while counting; completion restores the blue color and the prompt
        // text.
        mTvObtainVerifyCode.setText(totalSeconds + " S");
        mTvObtainVerifyCode.setTextColor(ContextCompat.getColor(activity, R.color.color_common_font_third));
        // The first tick comes after 1 s. take(120) gives ticks 0 to 119, and completion follows
        // the last one.
        Flowable.interval(1, 1, TimeUnit.SECONDS)
                .take(totalSeconds)
                .compose(RxHelper.applySchedulers())
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new DefaultSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        onTick((Long) o);
                    }

                    public void onTick(Long tick) {
                        // Tick n shows 120 - n - 1, so tick 0 shows 119 S and tick 119 shows 0 S,
                        // just before onComplete restores the label.
                        mTvObtainVerifyCode.setText(String.format("%s S", totalSeconds - tick - 1));
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        codeReady = true;
                        mTvObtainVerifyCode.setTextColor(ContextCompat.getColor(activity, R.color.color_blue));
                        mTvObtainVerifyCode.setText("获取验证码");
                    }
                });
    }

    /**
     * The arguments bundle is empty; the dialog takes no inputs.
     */
    public static VerifyModifyPwdDialogFragment newInstance() {

        Bundle args = new Bundle();

        VerifyModifyPwdDialogFragment fragment = new VerifyModifyPwdDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Must be set before the user submits, or a valid code goes nowhere.
     */
    public void setOnConfirmClickListener(IOnConfirmClickListener listener) {
        this.listener = listener;
    }


    /**
     * Receives the trimmed six-character code once submit passes validation.
     */
    public interface IOnConfirmClickListener {

        void onConfirm(String code);
    }

}
