/*
 * Hosts the multi-step payment password flow. It reads a password type from the launching intent,
 * opens the matching first step of SettingPaymentPasswordFragmentPresent under the tag "FIRST",
 * and resets the toolbar title whenever back navigation brings a tagged step to the top. Later
 * steps are pushed by the fragments through addFragmentWithTitle, and onBackStackTop relies on
 * passwordType having been set in onPostCreate.
 */
package com.lorrilia.mmd.presenter.payment;

import android.content.Context;
import android.content.Intent;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.presenter.BackStackActivityPresenter;
import com.lorrilia.mmd.view.payment.PaymentPasswordDelegate;

public class PaymentPasswordActivityPresent extends BackStackActivityPresenter<PaymentPasswordDelegate> {

    /**
     * Activity-level type (1 set, 2 modify, 3 reset), kept so titles can still be chosen after the
     * first step is covered.
     */
    private int passwordType;

    @Override
    protected Class<PaymentPasswordDelegate> getDelegateClass() {
        return PaymentPasswordDelegate.class;
    }


    @Override
    protected void onPostCreate() {
        // The type shares KEY_TYPE with the fragments' step number but is mapped, not passed
        // through: 1 opens STEP_INITIALIZE, 2 opens STEP_MODIFY_INIT, 3 opens STEP_RESET, and a
        // missing extra means 1.
        passwordType = getIntent().getIntExtra(SettingPaymentPasswordFragmentPresent.KEY_TYPE, 1);
        String title = "";
        SettingPaymentPasswordFragmentPresent fragment = null;
        switch (passwordType) {
            case 1://初始化密码
                title = "设置支付密码";
                fragment = SettingPaymentPasswordFragmentPresent.newInstance(SettingPaymentPasswordFragmentPresent.STEP_INITIALIZE, null, null);
                break;
            case 2://修改密码
                title = "修改支付密码";
                fragment = SettingPaymentPasswordFragmentPresent.newInstance(SettingPaymentPasswordFragmentPresent.STEP_MODIFY_INIT, null, null);
                break;
            case 3://重置密码
                title = "设置支付密码";
                fragment = SettingPaymentPasswordFragmentPresent.newInstance(SettingPaymentPasswordFragmentPresent.STEP_RESET, null, null);
                break;
        }
        addFragmentWithTitle(fragment, "FIRST", title);
    }

    @Override
    public int getContainerId() {
        return R.id.container;
    }

    @Override
    public void onBackStackTop(String tag) {
        // Only "FIRST" and "SECOND" get their title back. The reset flow's "THIRD" step keeps it
        // here.
        switch (tag) {
            case "FIRST":
                if (passwordType == 1 || passwordType == 3) {
                    setTitleText("设置支付密码");
                } else {
                    setTitleText("修改支付密码");
                }
                break;
            case "SECOND":
                // In the reset flow "SECOND" is the new-password step that changePassword pushes
                // with the modify title, so it gets that title back rather than the confirm one.
                if (passwordType == 1 || passwordType == 2) {
                    setTitleText("确认支付密码");
                } else {
                    setTitleText("修改支付密码");
                }
                break;
        }
    }

    @Override
    protected boolean showHomeAsUp() {
        return true;
    }


    /**
     * onPostCreate reads this value back as type 1, 2 or 3, not as a fragment step constant.
     */
    public static Intent createIntent(Context context, int passwordType) {
        Intent intent = new Intent(context, PaymentPasswordActivityPresent.class);
        intent.putExtra(SettingPaymentPasswordFragmentPresent.KEY_TYPE, passwordType);
        return intent;
    }
}
