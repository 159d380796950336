/*
 * Shows the amount that createIntent put into the intent and closes when the finish button is
 * tapped. KEY_PRICE is private, so createIntent is the only way to supply the amount; an intent
 * without it passes null to setPayPrice.
 */
package com.lorrilia.mmd.presenter.cashout;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.presenter.ActivityPresenter;
import com.lorrilia.mmd.view.cashout.PaySuccessDelegate;

/**
 * 支付成功页面: shows the amount paid for a card cash-out. The swipe-card screen starts it for a
 * result and closes itself when this page returns.
 */
public class PaySuccessActivityPresenter extends ActivityPresenter<PaySuccessDelegate>
        implements View.OnClickListener {

    private static final String KEY_PRICE = "key_price";

    @Override
    protected Class<PaySuccessDelegate> getDelegateClass() {
        return PaySuccessDelegate.class;
    }

    @Override
    protected void initData() {
        super.initData();
        // The price is shown as the string the caller passed, with no formatting here.
        delegate.setPayPrice(getIntent().getStringExtra(KEY_PRICE));
        delegate.setOnClickListeners(this, R.id.pay_success_finish_tv);
    }

    @Override
    public void onClick(View v) {
        // Only pay_success_finish_tv is registered, so any click that reaches this method closes
        // the page.
        finish();
    }

    /**
     * 跳转，price：支付的金额
     */
    public static Intent createIntent(Context context, String price) {
        Intent intent = new Intent(context, PaySuccessActivityPresenter.class);
        intent.putExtra(KEY_PRICE, price);
        return intent;
    }

    @Override
    protected int getTitleResId() {
        return R.string.pay_success_title;
    }

    @Override
    protected boolean showHomeAsUp() {
        return true;
    }
}
