/*
 * Runs the activity-centre page of the main screen: sign-in progress, the invite and return-cash
 * cards, the cash-out card and two rule popups. The presenter registers on the event bus in
 * initListeners and unregisters in onDestroy, so page-refresh and sign-in events reach onRefresh
 * and onSignIn. Loading always goes through refreshAll, which first runs three seconds after
 * startup and again on each matching refresh event. With a token, refreshAll starts three
 * requests, and each calls decrementCountdown when it finishes; this pairs with startCountdown(3)
 * and onCountdownFinish to reset the main activity's pager state. Every action except the two rule
 * links needs a token, and without one the login screen opens instead.
 */
package com.lorrilia.mmd.presenter.active;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.tauth.Tencent;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.bean.HttpResponse;
import com.lorrilia.mmd.bean.eventbus.home.PageRefreshEvent;
import com.lorrilia.mmd.bean.eventbus.user.SignInEvent;
import com.lorrilia.mmd.bean.invite.RandomMoney;
import com.lorrilia.mmd.bean.sign.SignInDetailData;
import com.lorrilia.mmd.common.rx.RxHelper;
import com.lorrilia.mmd.common.rx.subscriber.ErrorHandleSubscriber;
import com.lorrilia.mmd.common.rx.subscriber.ProgressDialogSubscriber;
import com.lorrilia.mmd.common.type.QQEnum;
import com.lorrilia.mmd.common.utils.EventBusUtils;
import com.lorrilia.mmd.common.utils.ObjectHelper;
import com.lorrilia.mmd.common.utils.PopWindowController;
import com.lorrilia.mmd.common.utils.RouteUtils;
import com.lorrilia.mmd.common.utils.ToastUtils;
import com.lorrilia.mmd.common.utils.TokenUtils;
import com.lorrilia.mmd.presenter.FragmentPresenter;
import com.lorrilia.mmd.presenter.cashout.CreditCardCashOutIndexActivityPresenter;
import com.lorrilia.mmd.presenter.home.MainActivityPresenter;
import com.lorrilia.mmd.presenter.invite.InviteFriendNewActivityPresenter;
import com.lorrilia.mmd.presenter.loans.ReturnCashActivityPresenter;
import com.lorrilia.mmd.qq.QQResultListener;
import com.lorrilia.mmd.view.active.ActiveCentreDelegate;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;

public class ActiveCentreFragmentPresenter extends FragmentPresenter<ActiveCentreDelegate> implements View.OnClickListener {
    //分享到QQ回调
    private QQResultListener qqResultListener;
    /**
     * Holds the rule popup shown most recently, so the close button inside it and dismissRulePopup
     * can reach it; each showRulePopup call replaces it.
     */
    private PopupWindow rulePopup;

    @Override
    protected Class<ActiveCentreDelegate> getDelegateClass() {
        return ActiveCentreDelegate.class;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in initListeners; the event bus keeps references to registered
        // subscribers, so skipping this would keep delivering events to a destroyed presenter.
        EventBusUtils.unregister(this);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        EventBusUtils.register(this);

        qqResultListener = new QQResultListener(QQEnum.QQSHAREFRIEDN);


        // The week view is laid out at once, but the first refreshAll waits three seconds; the
        // timer ticks on the computation scheduler and is observed on the main thread because
        // refreshAll and its callbacks update views.
        delegate.initWeekView();
        addDisposable(
                Observable.timer(3, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        refreshAll();
                    }
                })
        );
    }

    @Override
    protected void initData() {
        super.initData();
        // The rule links and all action cards share onClick, which tells them apart by view id.
        delegate.setOnClickListeners(this,
                R.id.cv_sign,
                R.id.tv_sign_in,
                R.id.tv_make_money,
                R.id.cv_share,
                R.id.cv_return,
                R.id.tv_sign_rule,
                R.id.tv_share_rule,
                R.id.cv_cash);
    }

    @Subscribe
    public void onRefresh(PageRefreshEvent pageRefreshEvent) {
        // Only refresh events carrying position 1 are handled, and the main activity's page state
        // is cleared before reloading; getMainActivity returns null when the fragment is detached,
        // hence the check.
        if (ObjectHelper.isNotEmptyCollection(pageRefreshEvent) && pageRefreshEvent.getPos() == 1) {

            if (ObjectHelper.isNotEmptyCollection(getMainActivity())) {
                getMainActivity().clearPageState();
            }

            // The count of 3 equals the number of requests refreshAll starts when a token exists
            // (money info, cash-card status, sign detail), each decrementing in onFinish; without
            // a token only loadMoneyInfo runs and the pager is reset directly.
            startCountdown(3);
            refreshAll();
        }
    }

    @Subscribe
    public void onSignIn(SignInEvent signInEvent) {
        // Any non-null sign-in event reloads only the sign detail, leaving the money and cash-card
        // sections as they are.
        if (ObjectHelper.isNotEmptyCollection(signInEvent)) {
            loadSignInDetail();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // QQ share results come back as an activity result; the Tencent SDK parses them and calls
        // qqResultListener.
        Tencent.onActivityResultData(requestCode, resultCode, data, qqResultListener);
    }

    @Override
    protected void onCountdownFinish() {
        super.onCountdownFinish();
        // Runs once the countdown started in onRefresh ends, returning the main activity's pager
        // to its normal state; skipped when no activity is attached.
        if (ObjectHelper.isNotEmptyCollection(getMainActivity())) {
            getMainActivity().resetPagerState();
        }
    }

    @Override
    public void onClick(View v) {
        // The two rule links are checked first and return early, so they work without a token.
        if (v.getId() == R.id.tv_sign_rule) {
            showRulePopup(1);
            return;
        }

        if (v.getId() == R.id.tv_share_rule) {
            showRulePopup(2);
            return;
        }

        // Every other registered id needs a token; without one the login screen opens and nothing
        // else happens.
        if (TokenUtils.hasToken()) {
            switch (v.getId()) {
                case R.id.cv_sign:
                case R.id.tv_sign_in:
                    startActivity(new Intent(getActivity(), SignInActivityPresenter.class));
                    break;
                case R.id.cv_share:
                case R.id.tv_make_money:
                    startActivity(new Intent(getActivity(), InviteFriendNewActivityPresenter.class));
                    break;
                case R.id.cv_return:
                    startActivity(new Intent(getActivity(), ReturnCashActivityPresenter.class));
                    break;
                case R.id.cv_cash:
                    // The cash card is not opened directly; checkAndGoCashOut asks the server
                    // first and navigates only on success.
                    checkAndGoCashOut();
                    break;
            }
        } else {
            RouteUtils.openLogin(getActivity());
        }
    }

    public void refreshAll() {
        // Clears the subscriptions added through addDisposable, including the startup timer,
        // before new requests are added, so only this round's responses update the view and the
        // countdown.
        clearDisposables();
        loadMoneyInfo();
        if (TokenUtils.hasToken()) {
            loadSignStatus();
            loadSignInDetail();
        } else {
            if (ObjectHelper.isNotEmptyCollection(getMainActivity())) {
                getMainActivity().resetPagerState();
            }
        }
    }

    public void resetView() {
        // Puts the sign section back to a blank week: zero sign days and the not-signed state.
        delegate.initWeekView();
        delegate.setSignDay(0);
        delegate.setSignInState(false);
    }

    private void loadSignInDetail() {
        // Fetches the sign-in detail; a failure shows the server message as a toast, and onFinish
        // decrements the refresh countdown whether or not data arrived.
        addDisposable(apiService.getSignInDetail()
                .compose(RxHelper.<HttpResponse<SignInDetailData>>applySchedulers())
                .subscribeWith(new ErrorHandleSubscriber<HttpResponse<SignInDetailData>>() {
                    @Override
                    protected void onFailure(int code, String message) {
                        ToastUtils.showToast(message);
                    }


                    @Override
                    public void onNext(HttpResponse<SignInDetailData> value) {
                        if (ObjectHelper.isNotEmptyCollection(value)) {
                            SignInDetailData data = value.getData();
                            if (ObjectHelper.isNotEmptyCollection(data)) {

                                // series goes to the sign-day count and rows to the per-day list;
                                // a sign_status of 0 shows the not-signed state and any other
                                // value the signed state.
                                delegate.setSignDay(data.series);
                                delegate.setSignInList(data.rows);
                                delegate.setSignInState(data.sign_status != 0);
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        decrementCountdown();
                    }
                }));
    }

    private void dismissRulePopup() {
        // Only dismisses a popup that exists and is showing, so the close button and repeat calls
        // do nothing otherwise.
        if (ObjectHelper.isNotEmptyCollection(rulePopup) && rulePopup.isShowing()) {
            rulePopup.dismiss();
        }
    }

    private void loadMoneyInfo() {
        // Fetches the money summary shown on the cards; onFinish decrements the refresh countdown
        // like the other two refresh requests.
        addDisposable(apiService.getRandomMoney()
                .compose(RxHelper.<HttpResponse<RandomMoney>>applySchedulers())
                .subscribeWith(new ErrorHandleSubscriber<HttpResponse<RandomMoney>>() {

                    @Override
                    public void onNext(HttpResponse<RandomMoney> value) {
                        super.onNext(value);
                        if (ObjectHelper.isNotEmptyCollection(value)) {
                            RandomMoney data = value.getData();

                            // Fills the total commission, the return card's periods and amount,
                            // and the cash count from one response.
                            delegate.setTotalMoney(data.getTotalCommision());
                            delegate.setReturnInfo(data.getPeriods(), data.getAmount());
                            delegate.setCashNum(data.getEnchashment());
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        decrementCountdown();
                    }
                }));
    }

    private void showRulePopup(final int pos) {
        final View popView;
        // Position 1 inflates the sign-rule layout; any other value inflates the invite-rule
        // layout.
        if (pos == 1) {
            popView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_active_centre_sign_rule, null);
        } else {
            popView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_invite_friend_rule, null);
        }

        // The close button dismisses through rulePopup, which is set only when the controller
        // shows the popup.
        popView.findViewById(R.id.iv_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissRulePopup();
            }
        });

        // The popup fills the width, takes its height from a dimension resource and is centred
        // over the delegate's root view.
        final PopWindowController controller = new PopWindowController.Builder()
                .setContext(getActivity())
                .setContentView(popView)
                .setParentView(delegate.getRootView())
                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setHeight((int) getResources().getDimension(R.dimen.pop_common_margin_width))
                .setGravity(Gravity.CENTER)
                .build();

        // The sign rule shows at once; the invite rule first fetches the random money so tv_money
        // can show its price, and is shown in onFinish after the request ends.
        if (pos == 1) {
            rulePopup = controller.show();
        } else {
            addDisposable(apiService.getRandomMoney()
                    .compose(RxHelper.<HttpResponse<RandomMoney>>applySchedulers())
                    .subscribeWith(new ErrorHandleSubscriber<HttpResponse<RandomMoney>>() {
                        @Override
                        public void onNext(HttpResponse<RandomMoney> value) {
                            super.onNext(value);
                            RandomMoney randomMoney = value.getData();
                            TextView moneyTv = popView.findViewById(R.id.tv_money);
                            moneyTv.setText(randomMoney.getPrice() + "");
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            rulePopup = controller.show();
                        }
                    }));
        }
    }

    private void checkAndGoCashOut() {
        // Runs the cash-out check behind a progress dialog and opens the credit-card cash-out
        // index, built by its newIntent, only from onNext.
        addDisposable(apiService.checkCashOut()
                .compose(RxHelper.<HttpResponse>applySchedulers())
                .subscribeWith(new ProgressDialogSubscriber<HttpResponse>(getActivity()) {
                    protected boolean isCustomErrorHandling() {
                        return true;
                    }

                    @Override
                    protected void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        delegate.showToast("");
                    }


                    @Override
                    public void onNext(HttpResponse value) {
                        super.onNext(value);
                        startActivity(CreditCardCashOutIndexActivityPresenter.newIntent(ActiveCentreFragmentPresenter.this.getActivity()));
                    }
                }));
    }

    private void loadSignStatus() {
        // Uses the same cash-out check to decide the cash card's visibility: shown on success,
        // hidden on failure, and in both cases the refresh countdown is decremented in onFinish.
        addDisposable(apiService.checkCashOut()
                .compose(RxHelper.<HttpResponse>applySchedulers())
                .subscribeWith(new ErrorHandleSubscriber<HttpResponse>() {
                    @Override
                    protected void onFailure(int code, String message) {
                        super.onFailure(code, message);

                        delegate.setCashCardVisible(false);
                    }

                    @Override
                    public void onNext(HttpResponse value) {
                        super.onNext(value);

                        delegate.setCashCardVisible(true);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        decrementCountdown();
                    }
                }));
    }

    @Nullable
    private MainActivityPresenter getMainActivity() {
        // The cast assumes the host activity is MainActivityPresenter; when no activity is
        // attached the method returns null, which every caller checks.
        if (ObjectHelper.isNotEmptyCollection(getActivity())) {
            return (MainActivityPresenter) getActivity();
        }
        return null;
    }
}
