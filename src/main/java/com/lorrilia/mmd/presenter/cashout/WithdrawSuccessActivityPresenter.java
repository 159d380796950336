/*
 * Shows the withdrawn amount that createIntent stored under KEY_AMOUNT and closes when its button
 * is tapped. The amount is the string the withdraw form submitted, and an intent without it hands
 * null to showSuccessTips.
 */
package com.lorrilia.mmd.presenter.cashout;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.presenter.ActivityPresenter;
import com.lorrilia.mmd.view.cashout.WithdrawSuccessDelegate;

/**
 * 提现成功页面: tells the amount applied for; the button closes it.
 */
public class WithdrawSuccessActivityPresenter extends ActivityPresenter<WithdrawSuccessDelegate>
        implements View.OnClickListener {

    private static final String KEY_AMOUNT = "key_amount";

    @Override
    protected Class<WithdrawSuccessDelegate> getDelegateClass() {
        return WithdrawSuccessDelegate.class;
    }

    @Override
    protected void initData() {
        super.initData();
        delegate.showSuccessTips(getIntent().getStringExtra(KEY_AMOUNT));
        delegate.setOnClickListeners(this, R.id.withdraw_success_finish_tv);
    }

    @Override
    public void onClick(View v) {
        // Only withdraw_success_finish_tv is registered, and the withdraw form has already
        // finished, so this returns to the screen that opened the form.
        finish();
    }

    /**
     * The only way to set KEY_AMOUNT, which is private.
     */
    public static Intent createIntent(Context context, String amount) {
        Intent intent = new Intent(context, WithdrawSuccessActivityPresenter.class);
        intent.putExtra(KEY_AMOUNT, amount);
        return intent;
    }

    @Override
    protected int getTitleResId() {
        return R.string.cash_out_withdraw_success_title;
    }

    @Override
    protected boolean showHomeAsUp() {
        return true;
    }
}
