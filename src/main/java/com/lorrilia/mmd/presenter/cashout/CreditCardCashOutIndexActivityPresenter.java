/*
 * Shows the cash-out balance and the real-name state and routes taps on the five registered views.
 * Both values are fetched again in onResume, so coming back from verification or a withdrawal
 * refreshes them. The swipe and verification taps read the state from the delegate and act on it
 * only once stateLoaded has been set by a status response with data. Failed requests reach
 * ErrorHandleSubscriber's empty onFailure, so the screen keeps its previous values without a
 * message, apart from an expired login, which is broadcast instead.
 */
package com.lorrilia.mmd.presenter.cashout;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.bean.HttpResponse;
import com.lorrilia.mmd.bean.cashout.CashOutBalanceData;
import com.lorrilia.mmd.bean.other.Status;
import com.lorrilia.mmd.common.rx.RxHelper;
import com.lorrilia.mmd.common.rx.subscriber.ErrorHandleSubscriber;
import com.lorrilia.mmd.common.utils.ObjectHelper;
import com.lorrilia.mmd.presenter.ActivityPresenter;
import com.lorrilia.mmd.presenter.user.verify.UserVerifyActivityPresenter;
import com.lorrilia.mmd.view.cashout.CreditCardCashOutIndexDelegate;

/**
 * Credit-card cash-out hub: shows the cash-out balance and the real-name state, and leads to the
 * swipe-card cash-out (once verified), the withdrawal of the balance, the tutorial, the
 * verification and (right text) the transaction list. Balance and state reload on every resume.
 */
public class CreditCardCashOutIndexActivityPresenter extends ActivityPresenter<CreditCardCashOutIndexDelegate>
        implements View.OnClickListener {

    /**
     * Set when a status response with data arrives and never cleared, so after the first load a
     * tap uses the last state shown until a newer response replaces it.
     */
    private boolean stateLoaded;

    public static Intent newIntent(Context context) {
        return new Intent(context, CreditCardCashOutIndexActivityPresenter.class);
    }

    @Override
    protected Class<CreditCardCashOutIndexDelegate> getDelegateClass() {
        return CreditCardCashOutIndexDelegate.class;
    }

    @Override
    protected void initData() {
        super.initData();
        // These five ids are the only views whose clicks reach onClick, so the default branch
        // there is never hit by a registered view.
        delegate.setOnClickListeners(this, R.id.tv_right, R.id.cash_out_index_verification_tv,
                R.id.cash_out_index_swipe_tv, R.id.cash_out_index_withdraw_tv, R.id.cash_out_index_tutorial_tv);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadBalance();
        loadVerificationState();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right:
                startActivity(TransactionListActivityPresenter.createIntent(this));
                break;
            case R.id.cash_out_index_verification_tv:
                // Only state 0 opens verification; any other state, or a state not yet loaded,
                // ignores the tap.
                if (stateLoaded && delegate.getVerificationState() == 0) {
                    startActivity(new Intent(this, UserVerifyActivityPresenter.class));
                }
                break;
            case R.id.cash_out_index_swipe_tv:
                // Cash-out needs the real-name verification first.
                if (stateLoaded && delegate.getVerificationState() == 2) {
                    // State 2 is the only one that opens the swipe-card cash-out.
                    startActivity(SwipeCardCashOutActivityPresenter.createIntent(this, false));
                } else if (stateLoaded && delegate.getVerificationState() == 0) {
                    // State 0 sends the user to verification instead of refusing the tap.
                    startActivity(new Intent(this, UserVerifyActivityPresenter.class));
                } else {
                    // Reached before the state has loaded and for any state other than 0 and 2,
                    // for example 1.
                    delegate.showToast(getString(R.string.cash_out_index_need_verify));
                }
                break;
            case R.id.cash_out_index_withdraw_tv:
                startActivity(new Intent(this, WithdrawActivityPresenter.class));
                break;
            case R.id.cash_out_index_tutorial_tv:
                startActivity(new Intent(this, CreditTutorialActivityPresenter.class));
                break;
            default:
                break;
        }
    }

    /**
     * The balance is written only when ObjectHelper reports data present, so an empty response
     * leaves the last balance on screen.
     */
    private void loadBalance() {
        addDisposable(apiService.getCashOutBalance()
                .compose(RxHelper.applySchedulers())
                .subscribeWith(new ErrorHandleSubscriber<HttpResponse<CashOutBalanceData>>() {
                    @Override
                    public void onNext(HttpResponse<CashOutBalanceData> response) {
                        super.onNext(response);
                        if (ObjectHelper.isNotEmptyCollection(response.getData())) {
                            delegate.setBalance(response.getData().price);
                        }
                    }
                }));
    }

    private void loadVerificationState() {
        addDisposable(apiService.getRealNameStatus()
                .compose(RxHelper.applySchedulers())
                .subscribeWith(new ErrorHandleSubscriber<HttpResponse<Status>>() {
                    @Override
                    public void onNext(HttpResponse<Status> response) {
                        super.onNext(response);
                        // stateLoaded is set only together with a delegate state, so the click
                        // handlers never read a state that this screen has not set.
                        if (ObjectHelper.isNotEmptyCollection(response.getData())) {
                            delegate.setVerificationState(response.getData().getStatus());
                            stateLoaded = true;
                        }
                    }
                }));
    }

    @Override
    protected int getTitleResId() {
        return R.string.cash_out_index_title;
    }

    @Override
    protected boolean showHomeAsUp() {
        return true;
    }
}
