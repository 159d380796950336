/*
 * Fetches the balance once in initData, lets the user fill it in with the all button or type an
 * amount, then asks for the payment password and posts the amount and password together. The
 * amount is read when submit is tapped, before the dialog opens, and travels through the dialog
 * callback into submit. On success the amount is handed to the success page and this screen
 * finishes; failures of both requests are shown as toasts.
 */
package com.lorrilia.mmd.presenter.cashout;

import android.view.View;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.bean.HttpResponse;
import com.lorrilia.mmd.bean.cashout.CashOutBalanceData;
import com.lorrilia.mmd.common.callback.CallBack;
import com.lorrilia.mmd.common.rx.RxHelper;
import com.lorrilia.mmd.common.rx.subscriber.ErrorHandleSubscriber;
import com.lorrilia.mmd.common.rx.subscriber.ProgressDialogSubscriber;
import com.lorrilia.mmd.common.utils.ObjectHelper;
import com.lorrilia.mmd.common.utils.ParamsUtils;
import com.lorrilia.mmd.dialog.InputPwdDialogFragment;
import com.lorrilia.mmd.presenter.ActivityPresenter;
import com.lorrilia.mmd.view.cashout.WithdrawDelegate;

/**
 * 余额提现: withdraws the cash-out balance. The amount is confirmed with the payment password
 * (InputPwdDialogFragment type 1), then sent with it; success opens WithdrawSuccessActivityPresenter.
 */
public class WithdrawActivityPresenter extends ActivityPresenter<WithdrawDelegate>
        implements View.OnClickListener {

    /**
     * Null until the balance request succeeds with data, so a tap on withdraw_all_tv before then
     * passes null to setAmount.
     */
    private String balance;

    @Override
    protected Class<WithdrawDelegate> getDelegateClass() {
        return WithdrawDelegate.class;
    }

    @Override
    protected void initData() {
        super.initData();
        delegate.setOnClickListeners(this, R.id.withdraw_submit_tv, R.id.withdraw_all_tv);
        loadBalance();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.withdraw_all_tv:
                delegate.setAmount(balance);
                break;
            case R.id.withdraw_submit_tv:
                // Captured as final when submit is tapped, so edits made while the dialog is open
                // do not change what is sent.
                final String amount = delegate.getAmountText();
                // Nothing is sent until the dialog calls onResult with a password.
                InputPwdDialogFragment.newInstance(1)
                        .setCallback(new CallBack<String>() {
                            @Override
                            public void onResult(String password) {
                                submit(amount, password);
                            }
                        })
                        .showIfNotShowing(getSupportFragmentManager());
                break;
            default:
                break;
        }
    }

    /**
     * Loaded only once in initData, not again on resume.
     */
    private void loadBalance() {
        addDisposable(apiService.getCashOutBalance()
                .compose(RxHelper.applySchedulers())
                .subscribeWith(new ErrorHandleSubscriber<HttpResponse<CashOutBalanceData>>() {
                    @Override
                    public void onNext(HttpResponse<CashOutBalanceData> response) {
                        super.onNext(response);
                        if (ObjectHelper.isNotEmptyCollection(response.getData())) {
                            balance = response.getData().price;
                            delegate.setMaxWithdrawHint(balance);
                        }
                    }

                    @Override
                    protected void onFailure(int code, String message) {
                        delegate.showToast(message);
                    }
                }));
    }

    private void submit(final String amount, String password) {
        // ParamsUtils pairs the two arrays by index into the fields price and password; the amount
        // is sent as typed.
        addDisposable(apiService.submitCashOut(ParamsUtils.buildMap(new String[]{"price", "password"},
                new String[]{amount, password}))
                .compose(RxHelper.applySchedulers())
                .subscribeWith(new ProgressDialogSubscriber<HttpResponse<Object>>(this) {
                    @Override
                    public void onNext(HttpResponse<Object> response) {
                        // Runs while the progress dialog is still up; ProgressDialogSubscriber
                        // dismisses it when the request finishes.
                        super.onNext(response);
                        startActivity(WithdrawSuccessActivityPresenter.createIntent(WithdrawActivityPresenter.this, amount));
                        // Finishing takes the form off the back stack, so back from the success
                        // page skips it.
                        finish();
                    }

                    @Override
                    protected void onFailure(int code, String message) {
                        // Overriding the two-argument onFailure still receives every failure
                        // except an expired login, through ErrorHandleSubscriber's chain of hooks.
                        delegate.showToast(message);
                    }
                }));
    }

    @Override
    protected int getTitleResId() {
        return R.string.cash_out_withdraw_title;
    }

    @Override
    protected boolean showHomeAsUp() {
        return true;
    }
}
