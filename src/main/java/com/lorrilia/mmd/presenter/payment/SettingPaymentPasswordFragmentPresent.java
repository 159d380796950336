/*
 * Runs one step of the payment password flow per fragment instance, with the step number and
 * earlier input carried in the arguments built by newInstance. Submitting validates the
 * six-character input, then either pushes the next step onto the host activity or calls the
 * server. Setting goes 1, 2, then setPayPassword; modifying goes 3, 4, then an SMS-verified
 * updatePayPassword; resetting checks the current password on step 5, then goes 6, 7 and
 * updatePayPassword with the old password. Each successful server change opens the success screen
 * and finishes the host activity.
 */
package com.lorrilia.mmd.presenter.payment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.bean.eventbus.setting.RefreshPayPwdEvent;
import com.lorrilia.mmd.common.rx.RxHelper;
import com.lorrilia.mmd.common.rx.subscriber.ProgressDialogSubscriber;
import com.lorrilia.mmd.common.utils.EventBusUtils;
import com.lorrilia.mmd.common.utils.ToastUtils;
import com.lorrilia.mmd.dialog.VerifyModifyPwdDialogFragment;
import com.lorrilia.mmd.presenter.FragmentPresenter;
import com.lorrilia.mmd.view.payment.SettingPaymentPasswordDelegate;
import com.lorrilia.mmd.view.widget.keyboard.SecurityKeyboard;
import com.trello.rxlifecycle2.android.FragmentEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置支付密码页面，支持 初始化密码、修改密码、重置密码
 */

public class SettingPaymentPasswordFragmentPresent extends FragmentPresenter<SettingPaymentPasswordDelegate> implements View.OnClickListener {

    public static final String KEY_TYPE = "key_type";
    private static final String KEY_PWD_FIRST = "key_pwd_first";
    private static String oldPwdKey = "key_pwd_old";

    public static final int STEP_INITIALIZE = 1;        //首次初始化密码
    private static final int STEP_INITIALIZE_SEC = 2;   //设置支付密码第二步
    public static final int STEP_MODIFY_INIT = 3;       //修改支付密码
    private static final int STEP_MODIFY_INIT_SEC = 4;  //修改支付密码第二步
    public static final int STEP_RESET = 5;             //重置支付密码，验证旧密码
    private static final int STEP_RESET_SEC = 6;        //重置第二步
    private static final int STEP_RESET_RECHECK = 7; //重置第三步

    /**
     * Current step, one of the STEP_ constants; it picks the branch in onSubmit, isInputValid and
     * modifyPayPassword.
     */
    private int type;
    /**
     * Password typed on the previous step; the confirm steps 2, 4 and 7 must match it.
     */
    private String firstPassword;
    /**
     * Current password verified on step 5 and carried through steps 6 and 7, where it is refused
     * as the new value and sent as old_password.
     */
    private String oldPassword;

    private VerifyModifyPwdDialogFragment verifyDialog;
    private SecurityKeyboard keyboard;

    @Override
    protected Class<SettingPaymentPasswordDelegate> getDelegateClass() {
        return SettingPaymentPasswordDelegate.class;
    }

    @Override
    protected void initListeners() {
        Bundle args = getArguments();
        if (args == null) return;

        type = args.getInt(KEY_TYPE, STEP_INITIALIZE);
        // newInstance stores null for unused values. Reading with a default turns both null and
        // absent into "", so the equals checks below never see null.
        firstPassword = args.getString(KEY_PWD_FIRST, "");
        oldPassword = args.getString(oldPwdKey, "");

        // Bound to the content view and the password input; onDestroyView dismisses it.
        keyboard = new SecurityKeyboard(delegate.getView(R.id.content), delegate.getPasswordInput());
        keyboard.show();

        delegate.setTipsByStep(type);
    }

    @Override
    protected void initData() {
        delegate.setOnClickListeners(this, R.id.modify_pwd_submit_tv);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismissed here so the keyboard does not stay shown once this step's view is destroyed.
        keyboard.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.modify_pwd_submit_tv: //提交
                onSubmit();
                break;
        }
    }

    private void onSubmit() {
        if (!isInputValid()) {
            return;
        }
        delegate.setTipsByStep(type);

        // Read again after isInputValid, so it is the same trimmed value that passed; final
        // because the step 4 dialog callback captures it.
        final String password = delegate.getPasswordInput().getText().toString().trim();
        switch (type){
            case STEP_INITIALIZE://首次初始化密码第一步
                // The typed value becomes the next step's firstPassword, e.g. "135790" gives
                // newInstance(2, "135790", null), which step 2 must repeat.
                goToStep(newInstance(STEP_INITIALIZE_SEC, password, null), "SECOND", "确认支付密码");
                break;
            case STEP_INITIALIZE_SEC://首次初始化密码第二步
                initPayPassword(password);
                break;
            case STEP_MODIFY_INIT://修改支付密码第一步
                goToStep(newInstance(STEP_MODIFY_INIT_SEC, password, null), "SECOND", "确认支付密码");
                break;
            case STEP_MODIFY_INIT_SEC://修改支付密码第二步
                // Step 4 does not call the server directly: the dialog collects an SMS code, and
                // only its confirm callback sends the update with the password captured above.
                verifyDialog = VerifyModifyPwdDialogFragment.newInstance();
                verifyDialog.setOnConfirmClickListener(new VerifyModifyPwdDialogFragment.IOnConfirmClickListener() {
                    @Override
                    public void onConfirm(String smsCode) {
                        modifyPayPassword(smsCode, password);
                    }
                });
                verifyDialog.showIfNotShowing(getChildFragmentManager());
                break;
            case STEP_RESET://重置支付密码第一步
                // The next reset step is pushed only from the success callback of this server
                // check.
                changePassword(password);
                break;
            case STEP_RESET_SEC://重置支付密码第二步
                // The new password moves into firstPassword while oldPassword is kept, so step 7
                // can both compare against it and send it.
                goToStep(newInstance(STEP_RESET_RECHECK, password, oldPassword), "THIRD", "确认支付密码");
                break;
            case STEP_RESET_RECHECK://重置支付密码第三步
                modifyPayPassword(null, password);
                break;
        }
    }

    private boolean isInputValid() {
        String password = delegate.getPasswordInput().getText().toString().trim();
        // Trimmed length must be exactly 6; e.g. " 12345 " trims to five characters and is
        // rejected.
        if (TextUtils.isEmpty(password) || password.length() != 6){
            ToastUtils.showToast("请输入正确6位数字密码");
            return false;
        }
        // Only step 6 refuses reuse: typing the value verified on step 5 clears the field.
        if (type == STEP_RESET_SEC && password.equals(oldPassword)) {//验证新旧密码是否一致
            ToastUtils.showToast("新密码和旧密码不能一样，请重新输入");
            delegate.clearPassword();
            return false;
        }

        // Confirm steps 2, 4 and 7 must repeat firstPassword exactly; a mismatch shows the
        // step-specific error and clears the field for retyping.
        if (type == STEP_INITIALIZE_SEC || type == STEP_MODIFY_INIT_SEC || type == STEP_RESET_RECHECK){//验证两次输入是否一致
            if (!password.equals(firstPassword)) {
                delegate.showMismatchError(type);
                delegate.clearPassword();
                return false;
            }
            return true;
        }else {
            return !TextUtils.isEmpty(password);
        }

    }

    /**
     * 验证旧密码正确性,成功则跳转到设置新密码
     */
    private void changePassword(final String password) {
        Map<String, String> params = new HashMap<>();
        params.put("password", password);

        // bindUntilEvent ends the subscription when this fragment's view is destroyed, so the
        // callbacks below do not reach a delegate whose views are gone.
        apiService.correctPayPassword(params)
                .compose(RxHelper.applySchedulers())
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new ProgressDialogSubscriber<Object>(getActivity()) {
                    @Override
                    protected void onFailure(int code, String message) {
                        delegate.clearPassword();
                        delegate.showIncorrectPassword();
                    }

                    @Override
                    public void onNext(Object o) {
                        // The verified value becomes oldPassword of step 6, with no firstPassword.
                        SettingPaymentPasswordFragmentPresent fragment = SettingPaymentPasswordFragmentPresent.newInstance(STEP_RESET_SEC, null, password);
                        goToStep(fragment, "SECOND", "修改支付密码");
                    }
                });
    }

    /**
     * The host must be PaymentPasswordActivityPresent or the cast throws; the tag is what its
     * onBackStackTop switches on to restore titles.
     */
    private void goToStep(Fragment fragment, String step, String title) {
        ((PaymentPasswordActivityPresent) getActivity()).addFragmentWithTitle(fragment, step, title);
    }

    /**
     * 第一次设置支付密码
     *
     * @param secAuhPwd 支付密码
     */
    private void initPayPassword(String secAuhPwd) {
        Map<String, String> params = new HashMap<>();
        params.put("password", secAuhPwd);

        apiService.setPayPassword(params)
                .compose(RxHelper.applySchedulers())
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new ProgressDialogSubscriber<Object>(getActivity()) {
                    @Override
                    protected void onFailure(int code, String message) {
                        ToastUtils.showToast(message);
                    }

                    @Override
                    public void onNext(Object o) {
                        ToastUtils.showToast("初始化密码成功");
                        goToSuccess();
                    }
                });
    }

    /**
     * 设置新的密码
     *
     * @param msgCode     验证码， 可选
     * @param newPassword 新密码
     */
    private void modifyPayPassword(String msgCode, String newPassword) {
        Map<String, String> params = new HashMap<>();
        // The request depends on the step: reset with old "123456" and new "654321" sends type
        // "1", old_password "123456", password "654321"; step 4 sends type "2" with msg_code
        // instead.
        switch (type) {
            case STEP_MODIFY_INIT_SEC:
                params.put("type", "2");
                params.put("msg_code", msgCode);
                break;
            case STEP_RESET_RECHECK:
                params.put("type", "1");
                params.put("old_password", oldPassword);
                break;
        }
        params.put("password", newPassword);

        apiService.updatePayPassword(params)
                .compose(RxHelper.applySchedulers())
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new ProgressDialogSubscriber<Object>(getActivity()) {
                    @Override
                    protected void onFailure(int code, String message) {
                        ToastUtils.showToast(message);
                    }

                    @Override
                    public void onNext(Object o) {
                        // Only the update path posts this refresh event; first-time setup in
                        // initPayPassword does not.
                        EventBusUtils.postSticky(new RefreshPayPwdEvent());
                        ToastUtils.showToast("修改密码成功");
                        goToSuccess();
                    }
                });
    }

    private void goToSuccess(){
        // Finishing the host activity closes every step at once, so back from the success screen
        // does not re-enter the flow.
        startActivity(new Intent(getActivity(), SettingPwdSuccessActivityPresenter.class));
        getActivity().finish();
    }

    /**
     * Each step is a fresh instance whose whole state lives in these arguments, so it is rebuilt
     * from the Bundle if the fragment is recreated.
     */
    public static SettingPaymentPasswordFragmentPresent newInstance(int type, String password, String old) {
        Bundle args = new Bundle();
        args.putInt(KEY_TYPE, type);
        args.putString(KEY_PWD_FIRST, password);
        args.putString(oldPwdKey, old);

        SettingPaymentPasswordFragmentPresent fragment = new SettingPaymentPasswordFragmentPresent();
        fragment.setArguments(args);
        return fragment;
    }
}
