/*
 * Bottom-anchored dialog for entering a six-character payment password with a custom keyboard.
 * initView attaches a SecurityKeyboard to the password field, and onDestroyView dismisses it. Each
 * text change hides the error tip. Once six characters are present the password is sent to the
 * server to be checked: status 1 passes it to the callback and dismisses the dialog, and any other
 * status clears the field and shows the tip. Closing asks for confirmation, with wording chosen
 * from the type argument, and the forgot-password link opens the payment password screen.
 */
package com.lorrilia.mmd.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.bean.HttpResponse;
import com.lorrilia.mmd.common.callback.CallBack;
import com.lorrilia.mmd.common.rx.RxHelper;
import com.lorrilia.mmd.common.rx.subscriber.ProgressDialogSubscriber;
import com.lorrilia.mmd.common.utils.DensityUtils;
import com.lorrilia.mmd.common.utils.ObjectHelper;
import com.lorrilia.mmd.common.utils.ToastUtils;
import com.lorrilia.mmd.presenter.payment.PaymentPasswordActivityPresent;
import com.lorrilia.mmd.view.widget.PasswordInputView;
import com.lorrilia.mmd.view.widget.keyboard.SecurityKeyboard;
import com.trello.rxlifecycle2.android.FragmentEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * 密码输入的Dialog
 *
 */
public class InputPwdDialogFragment extends BaseDialogFragment {

    @BindView(R.id.et_pwd)
    PasswordInputView mEtPwd;
    @BindView(R.id.input_pwd_pwd_error_tips_tv)
    TextView mPwdErrorTipsTv;
    @BindView(R.id.content)
    View mContentView;

    private CallBack<String> callback;
    /**
     * Created in initView and dismissed in onDestroyView.
     */
    private SecurityKeyboard keyboard;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_fragment_input_pwd;
    }

    @Override
    public void initView() {
        keyboard = new SecurityKeyboard(mContentView, mEtPwd);
        keyboard.show();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            // Full width, 420 dp tall and anchored to the bottom; the white background replaces
            // the transparent one set by the base class.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(activity, 420.0F));
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // initView has already run from onCreateView, so keyboard is set by this point.
        keyboard.dismiss();
    }

    @OnTextChanged(value = R.id.et_pwd, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void onAfterChange() {
        // Hidden first so that a stale error disappears as soon as the user edits again.
        mPwdErrorTipsTv.setVisibility(View.GONE);
        String pwd = mEtPwd.getText().toString().trim();
        // Nothing is sent unless the trimmed text is exactly six characters; the request goes out
        // as soon as it reaches six.
        if (TextUtils.isEmpty(pwd) || pwd.length() != 6) {
            return;
        }
        Map<String, String> data = new HashMap<>();
        data.put("password", pwd);
        // The subscription is disposed at DESTROY_VIEW, so no response reaches views after they
        // have been unbound.
        apiService
            .correctPayPassword(data)
            .compose(RxHelper.applySchedulers())
            .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
            .subscribe(new ProgressDialogSubscriber<HttpResponse<Object>>(getActivity()) {
                @Override
                public void onNext(HttpResponse<Object> response) {
                    // A response that fails this check is ignored, with no feedback to the user.
                    if (ObjectHelper.isNotEmptyCollection(response)) {
                        // Status 1 means the password matched. If no callback is set, the dialog
                        // stays open.
                        if (response.getStatus() == 1) {
                            if (callback != null) {
                                callback.onResult(pwd);
                                InputPwdDialogFragment.this.dismiss();
                            }
                        } else {
                            // Clearing the field fires onAfterChange again with empty text, which
                            // hides the tip; the next line then shows it, so this order matters.
                            mEtPwd.setText("");
                            mPwdErrorTipsTv.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                protected void onFailure(int code, String errorMsg) {
                    // Failures only show the error message; the typed password stays in the field.
                    ToastUtils.showToast(errorMsg);
                }

            });
    }

    @OnClick(R.id.input_pwd_close_iv)
    void onCloseClicked() {
        String hint;
        Bundle arguments = getArguments();
        // Type 1 uses the cash-out wording and any other type uses the payment wording; missing
        // arguments give a generic prompt.
        if (arguments == null) {
            hint = "确定取消吗？";
        } else {
            int type = arguments.getInt("key_type");
            if (type == 1) {
                hint = "确定取消提现吗？";
            } else {
                hint = "确定取消支付吗？";
            }
        }
        new MaterialDialog.Builder(activity)
            .content(hint)
            .positiveText("确定")
            .negativeText("取消")
            .onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    // Only the positive button dismisses this dialog; the negative button just
                    // closes the confirmation.
                    dismiss();
                }
            })
            .show();
    }

    @OnClick(R.id.input_pwd_forget_pwd_tv)
    public void onForgetPwdClicked() {
        // Opens the payment password screen, passing 2 as its second argument; this dialog stays
        // open underneath.
        startActivity(PaymentPasswordActivityPresent.createIntent(getActivity(), 2));
    }

    public InputPwdDialogFragment setCallback(CallBack<String> callback) {
        this.callback = callback;
        return this;
    }

    /**
     * type is read back in onCloseClicked to pick the confirmation text.
     */
    public static InputPwdDialogFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("key_type", type);
        InputPwdDialogFragment fragment = new InputPwdDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
