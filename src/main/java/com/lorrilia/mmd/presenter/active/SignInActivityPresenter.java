/*
 * Drives a sign-in screen. It loads the user's sign-in detail when the screen is created and
 * renders it through the delegate, and a tap on the sign button sends a sign-in request. A
 * successful sign-in posts a SignInEvent on the event bus, then opens the award screen for a
 * result under REQUEST_CODE. When that screen returns, the detail reloads without a progress
 * dialog. The other two click targets finish the screen or open the task wall.
 */
package com.lorrilia.mmd.presenter.active;

import android.content.Intent;
import android.view.View;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.bean.HttpResponse;
import com.lorrilia.mmd.bean.eventbus.user.SignInEvent;
import com.lorrilia.mmd.bean.sign.ClickSignInData;
import com.lorrilia.mmd.bean.sign.SignInDetailData;
import com.lorrilia.mmd.common.rx.RxHelper;
import com.lorrilia.mmd.common.rx.subscriber.ProgressDialogSubscriber;
import com.lorrilia.mmd.common.utils.EventBusUtils;
import com.lorrilia.mmd.common.utils.ObjectHelper;
import com.lorrilia.mmd.common.utils.ToastUtils;
import com.lorrilia.mmd.presenter.ActivityPresenter;
import com.lorrilia.mmd.presenter.other.GetAwardActivityPresenter;
import com.lorrilia.mmd.view.active.SignInDelegate;

public class SignInActivityPresenter extends ActivityPresenter<SignInDelegate> implements View.OnClickListener {
    /**
     * Ties the startForResult call in showAward to the check in onActivityResult.
     */
    private final int REQUEST_CODE = 100;

    @Override
    protected boolean useStatusBar() {
        return true;
    }

    @Override
    protected int getTitleResId() {
        return R.string.sign_title;
    }

    @Override
    protected boolean showHomeAsUp() {
        return true;
    }

    @Override
    protected Class<SignInDelegate> getDelegateClass() {
        return SignInDelegate.class;
    }

    @Override
    protected void initData() {
        super.initData();
        // This presenter is registered on all three views; onClick tells them apart by id.
        delegate.setOnClickListeners(this, R.id.tv_sign_in_click_sign, R.id.tv_make_money_strategy, R.id.iv_back);
    }

    @Override
    protected void onPostCreate() {
        // The first load shows the progress dialog; the later refresh after the award screen does
        // not.
        loadSignInDetail(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_make_money_strategy:
                // Opens TaskWallActivityPresenter, which is used directly as the activity class.
                startActivity(new Intent(this, TaskWallActivityPresenter.class));
                break;
            case R.id.tv_sign_in_click_sign:
                doSignIn();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The detail reloads when the award screen returns with RESULT_OK, or with
        // RESULT_CANCELED after Back.
        if (requestCode == REQUEST_CODE)
            if (resultCode == RESULT_OK || resultCode == RESULT_CANCELED)
                loadSignInDetail(false);
    }

    /**
     * showProgress is true only for the initial load and false for the refresh after the award
     * screen.
     */
    private void loadSignInDetail(boolean showProgress) {
        addDisposable(apiService.getSignInDetail()
                .compose(RxHelper.applySchedulers())
                .subscribeWith(new ProgressDialogSubscriber<HttpResponse<SignInDetailData>>(this) {
                    @Override
                    public void onNext(HttpResponse<SignInDetailData> response) {
                        // A missing or empty response, or empty data, is ignored and leaves the
                        // screen unchanged.
                        if (ObjectHelper.isNotEmptyCollection(response)) {
                            SignInDetailData data = response.getData();
                            if (ObjectHelper.isNotEmptyCollection(data))
                                showSignInDetail(data);
                        }
                    }

                    @Override
                    protected boolean shouldShowDialog() {
                        return showProgress;
                    }

                    @Override
                    protected void onFailure(int code, String msg) {
                        // On a failed detail load, the user sees only a toast with the server
                        // message.
                        ToastUtils.showToast(msg);
                    }
                }));
    }

    private void showSignInDetail(SignInDetailData data) {
        // Totals are pushed only when sign_status is non-zero; the day rows are set in every case.
        delegate.setSignInVisibility(data.sign_status);
        if (data.sign_status != 0)
            delegate.setSignInTotals(data.series, data.sign_total);
        delegate.setSignInDays(data.rows);
    }

    private void doSignIn() {
        addDisposable(apiService.clickSignIn()
                .compose(RxHelper.applySchedulers())
                .subscribeWith(new ProgressDialogSubscriber<HttpResponse<ClickSignInData>>(this) {
                    @Override
                    public void onNext(HttpResponse<ClickSignInData> response) {
                        if (ObjectHelper.isNotEmptyCollection(response)) {
                            ClickSignInData data = response.getData();
                            if (ObjectHelper.isNotEmptyCollection(data)) {
                                // The event is posted before the award screen opens, so it goes
                                // out even if that screen is later backed out of.
                                EventBusUtils.post(new SignInEvent());
                                showAward(data);
                            }
                        }
                    }

                    @Override
                    protected void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                        delegate.showToast(msg);
                    }
                }));
    }

    private void showAward(ClickSignInData data) {
        // Hands the award values exp, food_coupon and price to the award screen. REQUEST_CODE
        // routes its result back to onActivityResult.
        GetAwardActivityPresenter.startForResult(this, data.exp, data.food_coupon, data.price, REQUEST_CODE);
    }
}
