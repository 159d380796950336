/*
 * Drives a clock-in screen: after a short delay it loads activity data from apiService, fills the
 * delegate's summary, price tabs and five-day results, and then asks the server whether clock-in
 * is currently available. A cooldown countdown, or a timer as long as the current session, reloads
 * that data when its period ends. Clicks on the delegate's views open the rules, the history, a
 * clock-in request or the payment flow, and all but the rules need a token. Payment checks the
 * join status, fetches the wallet balance, shows a bottom popup of pay methods, creates an order
 * and passes it to WeChat or Alipay, whose outcome comes back as a sticky PaySucceed event. Every
 * request and timer goes through addDisposable, and refreshData clears them all before it reloads.
 */
package com.lorrilia.mmd.presenter.clockin;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.bean.HttpResponse;
import com.lorrilia.mmd.bean.clockin.Active;
import com.lorrilia.mmd.bean.clockin.CoolDown;
import com.lorrilia.mmd.bean.clockin.FiveDaysResult;
import com.lorrilia.mmd.bean.clockin.TodayData;
import com.lorrilia.mmd.bean.clockin.Torrmorning;
import com.lorrilia.mmd.bean.eventbus.home.PageChangeEvent;
import com.lorrilia.mmd.bean.eventbus.home.PageRefreshEvent;
import com.lorrilia.mmd.bean.eventbus.pay.PaySucceed;
import com.lorrilia.mmd.bean.other.PayMethod;
import com.lorrilia.mmd.bean.other.PayMsg;
import com.lorrilia.mmd.bean.other.WxPayRequest;
import com.lorrilia.mmd.bean.wallet.WalletInfo;
import com.lorrilia.mmd.common.db.table.TodayClockIn;
import com.lorrilia.mmd.common.rx.RxHelper;
import com.lorrilia.mmd.common.rx.subscriber.ErrorHandleSubscriber;
import com.lorrilia.mmd.common.rx.subscriber.ProgressDialogSubscriber;
import com.lorrilia.mmd.common.type.SessionEnum;
import com.lorrilia.mmd.common.utils.AlipayHelper;
import com.lorrilia.mmd.common.utils.DateUtils;
import com.lorrilia.mmd.common.utils.EncryptionUtils;
import com.lorrilia.mmd.common.utils.EventBusUtils;
import com.lorrilia.mmd.common.utils.ObjectHelper;
import com.lorrilia.mmd.common.utils.ParamsUtils;
import com.lorrilia.mmd.common.utils.PayHelper;
import com.lorrilia.mmd.common.utils.PopWindowController;
import com.lorrilia.mmd.common.utils.RouteUtils;
import com.lorrilia.mmd.common.utils.TokenUtils;
import com.lorrilia.mmd.common.utils.WeChatHelper;
import com.lorrilia.mmd.presenter.FragmentPresenter;
import com.lorrilia.mmd.presenter.home.MainActivityPresenter;
import com.lorrilia.mmd.presenter.user.account.RegisterOrLoginActivityPresenter;
import com.lorrilia.mmd.view.clockin.ClockInDelegate;
import com.lorrilia.mmd.view.widget.PayMethodView;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.reactivestreams.Publisher;

/**
 * Serves as the click listener for four views and as the session-selection listener for its own
 * delegate, so the user's choices land in this presenter's fields.
 */
public class ClockInFragmentPresenter extends FragmentPresenter<ClockInDelegate>
        implements View.OnClickListener, ClockInDelegate.OnSessionItemSelectListener {

    private final int pageIndex = 1;

    /**
     * Starts as MORNING and changes only through onSessionItemSelect; payWithMethod sends its
     * toString() as the first order parameter.
     */
    private SessionEnum session = SessionEnum.MORNING;
    /**
     * Written only by handleCoolDown and its availability subscriber, and read by the clock-in
     * click. It is kept apart from delegate.setClockInEnabled, which loadActiveData's availability
     * check also drives, so the field and the view state can differ.
     */
    private boolean clockInEnabled;
    /**
     * Null until the first successful updateTodayData, which replaces it on every load; while it
     * is null a clock-in click only shows a toast, and startClockInTimer and computeTimeDiff do
     * nothing.
     */
    private TodayClockIn todayClockIn;
    /**
     * Replaced each time the wallet popup is built, so dismissPopWindow acts only on the most
     * recent popup.
     */
    private PopupWindow payPopWindow;

    @Override
    protected Class<ClockInDelegate> getDelegateClass() {
        return ClockInDelegate.class;
    }

    @Override
    protected void initData() {
        super.initData();
        // Registers this presenter for the four ids that onClick dispatches on.
        delegate.setOnClickListeners(this, R.id.tv_rule, R.id.tv_today_clock_in, R.id.ll_pay, R.id.tv_history);
        delegate.setOnSessionItemSelectListener(this);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Fetch active data after 3 seconds
        addDisposable(Observable.timer(3, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {

                    @Override
                    public void accept(Long aLong) throws Exception {
                        onTick(aLong);
                    }

                    public void onTick(Long aLong) {
                        refreshData();
                    }
                }));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop. Because onPaySucceed is sticky, a PaySucceed
        // posted while the fragment was stopped is still delivered on the next register.
        EventBusUtils.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBusUtils.unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_rule:
                openRule();
                break;
            case R.id.tv_history:
                // History, clock-in and payment all open the login screen when TokenUtils reports
                // no token.
                if (TokenUtils.hasToken()) {
                    openHistory();
                } else {
                    startActivity(new Intent(getActivity(), RegisterOrLoginActivityPresenter.class));
                }
                break;
            case R.id.tv_today_clock_in:
                if (TokenUtils.hasToken()) {
                    // Checked in order: token, then the clockInEnabled field set by the cooldown
                    // logic, then that today's data has been loaded; each failed step shows a
                    // toast.
                    if (clockInEnabled) {
                        if (ObjectHelper.isNotEmptyCollection(todayClockIn)) {
                            clockIn();
                        } else {
                            delegate.showToast("");
                        }
                    } else {
                        delegate.showToast("");
                    }
                } else {
                    startActivity(new Intent(getActivity(), RegisterOrLoginActivityPresenter.class));
                }
                break;
            case R.id.ll_pay:
                if (TokenUtils.hasToken()) {
                    checkPayment();
                } else {
                    startActivity(new Intent(getActivity(), RegisterOrLoginActivityPresenter.class));
                }
                break;
        }
    }

    @Override
    public void onSessionItemSelect(SessionEnum session) {
        this.session = session;
    }

    /**
     * Runs on the main thread. The sticky event is removed first, so it is handled once and is not
     * delivered again at the next onStart. On success it opens the same screen that a balance
     * payment opens in payWithMethod.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onPaySucceed(PaySucceed succeed) {
        EventBusUtils.removeStickyEvent(succeed);
        if (succeed.isSucceed()) {
            RouteUtils.openClockInSucceed(getActivity(),
                    delegate.getSelectedSessionTime());
        } else {
            delegate.showToast("");
        }
    }

    @Subscribe
    public void onRefresh(PageRefreshEvent event) {
        // Reacts only to events whose position is 2: it clears the host's page state, starts a
        // countdown of 1 and reloads. The count of 1 matches the single decrementCountdown call
        // made when loadActiveData's chain finishes.
        if (ObjectHelper.isNotEmptyCollection(event)) {
            if (event.getPos() == 2) {
                if (ObjectHelper.isNotEmptyCollection(getMainActivityPresenter())) {
                    getMainActivityPresenter().clearPageState();
                }
                startCountdown(1);
                refreshData();
            }
        }
    }

    /**
     * After the base countdown finishes, the host presenter's pager state is reset, if the
     * fragment is still attached.
     */
    @Override
    protected void onCountdownFinish() {
        super.onCountdownFinish();
        if (ObjectHelper.isNotEmptyCollection(getMainActivityPresenter())) {
            getMainActivityPresenter().resetPagerState();
        }
    }

    @Nullable
    private MainActivityPresenter getMainActivityPresenter() {
        if (ObjectHelper.isNotEmptyCollection(getActivity())) {
            return (MainActivityPresenter) getActivity();
        }
        return null;
    }

    /**
     * Does nothing when no popup has been built yet or when the latest one is already hidden.
     */
    private void dismissPopWindow() {
        if (ObjectHelper.isNotEmptyCollection(payPopWindow)) {
            if (payPopWindow.isShowing()) {
                payPopWindow.dismiss();
            }
        }
    }

    /**
     * Clearing first disposes every pending request, the cooldown countdown and the session timer,
     * so a reload starts fresh timers instead of running them beside the old ones.
     */
    private void refreshData() {
        clearDisposables();
        loadActiveData();
    }

    /**
     * A successful join-status check goes on to the wallet request. Any error opens a dialog whose
     * positive button posts PageChangeEvent(0).
     */
    private void checkPayment() {
        addDisposable(apiService.checkJoinStatus()
                .compose(RxHelper.applySchedulers())
                .subscribeWith(new ProgressDialogSubscriber(getActivity()) {

                    @Override
                    public void onNext(Object o) {
                        handleResponse((HttpResponse) o);
                    }

                    // Calls the base onNext before starting the wallet request.
                    public void handleResponse(HttpResponse o) {
                        super.onNext(o);
                        showWalletPopup();
                    }

                    @Override
                    protected void onError(int code, String desc) {
                        super.onError(code, desc);
                        showErrorDialog();
                    }
                }));
    }

    /**
     * Both outcomes build the same bottom popup. When the wallet request fails, the balance is
     * passed as 0, so the popup still opens.
     */
    private void showWalletPopup() {
        addDisposable(apiService.getWalletInfo()
                .compose(RxHelper.applySchedulers())
                .subscribeWith(new ProgressDialogSubscriber(getActivity()) {

                    @Override
                    public void onNext(Object o) {
                        handleResponse((HttpResponse) o);
                    }

                    public void handleResponse(HttpResponse<WalletInfo> o) {
                        super.onNext(o);
                        // If the response fails the ObjectHelper check, no popup is shown.
                        if (ObjectHelper.isNotEmptyCollection(o)) {
                            double totalSurplus = o.getData().getBalance();
                            payPopWindow = new PopWindowController.Builder()
                                    .setContext(getActivity())
                                    .setContentView(createPayView(totalSurplus))
                                    .setParentView(delegate.getRootView())
                                    .setHeight((int) getResources().getDimension(R.dimen.pop_for_pay_height))
                                    .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                                    .setGravity(Gravity.BOTTOM)
                                    .build()
                                    .show();
                        }
                    }

                    @Override
                    protected void onError(int code, String desc) {
                        super.onError(code, desc);
                        payPopWindow = new PopWindowController.Builder()
                                .setContext(getActivity())
                                .setContentView(createPayView(0))
                                .setParentView(delegate.getRootView())
                                .setHeight((int) getResources().getDimension(R.dimen.pop_for_pay_height))
                                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                                .setGravity(Gravity.BOTTOM)
                                .build()
                                .show();
                    }
                }));
    }

    private void payWithMethod(int method) {
        // The activity id is the selected tab index plus one, so tab 0 is sent as 1. The three
        // values (session, activity id, method) are paired by position with the key array given to
        // ParamsUtils.buildMap.
        int activityId = delegate.getSelectedTab() + 1;
        Map<String, String> paramsMap = ParamsUtils.buildMap(
                new String[]{"", "", ""},
                new String[]{session.toString(), String.valueOf(activityId), String.valueOf(method)});
        addDisposable(apiService.createClockInOrder(paramsMap)
                .compose(RxHelper.applySchedulers())
                .subscribeWith(new ProgressDialogSubscriber(getActivity(), "") {

                    @Override
                    public void onNext(Object o) {
                        handleResponse((HttpResponse) o);
                    }

                    public void handleResponse(HttpResponse<PayMsg> o) {
                        super.onNext(o);
                        if (ObjectHelper.isNotEmptyCollection(o)) {
                            String payMsg = o.getData().getReturnMsg();
                            // Method 1 goes straight to the success screen without calling any
                            // SDK; 2 hands the returned message to WeChat and 3 to Alipay. Any
                            // other value does nothing after the order is created.
                            switch (method) {
                                case 1:
                                    RouteUtils.openClockInSucceed(getActivity(),
                                            delegate.getSelectedSessionTime());
                                    break;
                                case 2:
                                    payByWeChat(payMsg);
                                    break;
                                case 3:
                                    payByAlipay(payMsg);
                                    break;
                            }
                        }
                    }

                    @Override
                    protected void onError(int code, String desc) {
                        super.onError(code, desc);
                        // Shows the server's error description as given.
                        delegate.showToast(desc);
                    }
                }));
    }

    /**
     * The negative button only closes the dialog; the positive one closes it and posts
     * PageChangeEvent(0) for other subscribers to act on.
     */
    private void showErrorDialog() {
        new MaterialDialog.Builder(getActivity())
                .content("")
                .negativeText(R.string.cancel)
                .positiveText("")
                .positiveColorRes(R.color.colorAccent)
                .onPositive(new MaterialDialog.SingleButtonCallback() {

                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        EventBusUtils.post(new PageChangeEvent(0));
                    }
                })
                .show();
    }

    /**
     * The amount is the delegate's selected money tab, shown alongside the wallet balance. The
     * popup is dismissed before payWithMethod runs, so it does not stay open over the order
     * request.
     */
    private PayMethodView createPayView(double totalSurplus) {
        double payment = delegate.getSelectedMoney();
        return new PayHelper(getActivity())
                .createPayMethodViewWithBalance(0, payment, totalSurplus)
                .setOnClickCloseListener(new PayMethodView.OnClickCloseListener() {

                    @Override
                    public void onClose() {
                        dismissPopWindow();
                    }
                })
                .setOnClickEnterListener(new PayMethodView.OnClickEnterListener() {

                    @Override
                    public void onEnter(PayMethod payMethod) {
                        dismissPopWindow();
                        payWithMethod(payMethod.getValue());
                    }
                });
    }

    /**
     * The order string is decrypted first, and an empty result stops the flow with a toast. The
     * helper's pay disposable is registered, so a later refreshData cancels it.
     */
    private void payByAlipay(String orderStr) {
        String result = EncryptionUtils.decrypt(orderStr);
        if (TextUtils.isEmpty(result)) {
            delegate.showToast("");
        } else {
            AlipayHelper helper = AlipayHelper.getInstance();
            if (ObjectHelper.isNotEmptyCollection(helper)) {
                addDisposable(helper.pay(getActivity(), result));
            } else {
                delegate.showToast("");
            }
        }
    }

    /**
     * The decrypted text is parsed with Gson into a WxPayRequest. Any exception from parsing or
     * from helper.pay is caught and ends in a toast; unlike the Alipay path, nothing is added as a
     * disposable here.
     */
    private void payByWeChat(String pay) {
        String payResult = EncryptionUtils.decrypt(pay);
        if (TextUtils.isEmpty(payResult)) {
            delegate.showToast("");
        } else {
            try {
                Gson gson = new Gson();
                WxPayRequest payRequest = gson.fromJson(payResult, WxPayRequest.class);
                WeChatHelper helper = WeChatHelper.getInstance();
                if (ObjectHelper.isNotEmptyCollection(helper)) {
                    helper.pay(payRequest);
                } else {
                    delegate.showToast("");
                }
            } catch (Exception e) {
                delegate.showToast("");
            }
        }
    }

    /**
     * After the clock-in request succeeds, flatMap chains getActive on the io thread, so the
     * summary shows fresh totals. Only updateTodayData runs with that data; the cooldown, prices
     * and five-day results are left as they were.
     */
    private void clockIn() {
        addDisposable(apiService.clockIn()
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<HttpResponse, Publisher<HttpResponse<Active>>>() {

                    @Override
                    public Publisher<HttpResponse<Active>> apply(HttpResponse httpResponse) throws Exception {
                        return apiService.getActive();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ProgressDialogSubscriber(getActivity()) {

                    @Override
                    public void onNext(Object o) {
                        handleResponse((HttpResponse) o);
                    }

                    public void handleResponse(HttpResponse<Active> o) {
                        super.onNext(o);
                        if (ObjectHelper.isNotEmptyCollection(o)) {
                            Active data = o.getData();
                            if (ObjectHelper.isNotEmptyCollection(data)) {
                                updateTodayData(data.getTodayData(), data.getTorrmorning());
                                delegate.showProgress();
                            }
                        }
                    }

                    @Override
                    protected void onError(int code, String desc) {
                        super.onError(code, desc);
                        delegate.showToast(desc);
                    }
                }));
    }

    private void openRule() {
        startActivity(new Intent(
                getActivity(), ActiveRuleActivityPresenter.class));
    }

    private void openHistory() {
        startActivity(new Intent(
                getActivity(), ClockInHistoryActivityPresenter.class));
    }

    /**
     * getActive runs on io, and doOnNext updates the views on the main thread. The chain then
     * moves back to io to call checkClockInAvailable, and the result is handled on the main
     * thread. If getActive fails, the error skips both the view update and the availability check
     * and goes straight to onError.
     */
    private void loadActiveData() {
        addDisposable(apiService.getActive()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Object>() {

                    @Override
                    public void accept(Object o) throws Exception {
                        // Unchecked cast; the upstream is declared to emit HttpResponse<Active>.
                        handleResponse((HttpResponse<Active>) o);
                    }

                    public void handleResponse(HttpResponse<Active> o) {
                        if (ObjectHelper.isNotEmptyCollection(o)) {
                            Active data = o.getData();
                            if (ObjectHelper.isNotEmptyCollection(data)) {
                                updateTodayData(data.getTodayData(), data.getTorrmorning());
                                handleCoolDown(data.getCoolDown());
                                updatePrices(data.getTorrmorning());
                                updateFiveDays(data.getFive());
                            }
                        }
                    }
                })
                .observeOn(Schedulers.io())
                .flatMap(new Function<HttpResponse<Active>, Publisher<HttpResponse>>() {

                    // The availability call is made only after the active data has been applied to
                    // the views, so the views are filled before the button state changes.
                    @Override
                    public Publisher<HttpResponse> apply(HttpResponse<Active> activeHttpResponse) throws Exception {
                        return apiService.checkClockInAvailable();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ErrorHandleSubscriber() {

                    @Override
                    public void onNext(Object o) {
                        handleResponse((HttpResponse) o);
                    }

                    public void handleResponse(HttpResponse o) {
                        super.onNext(o);
                        // A successful availability response enables the clock-in view;
                        // loadActiveData leaves the clockInEnabled field unchanged.
                        delegate.setClockInEnabled(true);
                    }

                    @Override
                    protected void onError(int code, String desc) {
                        super.onError(code, desc);
                        delegate.setClockInEnabled(false);
                        // Only error code 402 also shows the progress view; every error disables
                        // the clock-in view.
                        if (code == 402) {
                            delegate.showProgress();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Runs once per load chain and balances the startCountdown(1) call in
                        // onRefresh.
                        decrementCountdown();
                    }
                }));
    }

    /**
     * Reloads the active data once the current session's time range has passed.
     */
    private void startClockInTimer() {
        if (ObjectHelper.isNotEmptyCollection(todayClockIn)) {
            // TodayClockIn.getDiff returns minute
            final int totalSeconds = todayClockIn.getDiff() * 60;
            // intervalRange emits 1 through totalSeconds, one per second, with the first emission
            // immediate. For a diff of 90 minutes, totalSeconds is 5400 and the data reloads on
            // the 5400th tick. A diff of 0 gives no ticks and no reload.
            addDisposable(Observable.intervalRange(1, totalSeconds, 0, 1, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {

                        @Override
                        public void accept(Long aLong) throws Exception {
                            onTick(aLong);
                        }

                        public void onTick(Long toAdd) {
                            // The Long is unboxed and the int widened, so the comparison is
                            // numeric.
                            if (totalSeconds == toAdd) {
                                loadActiveData();
                            }
                        }
                    }));
        }
    }

    /**
     * An active value of 1 opens clock-in at once and starts the session timer. Any other value
     * disables clock-in and counts down diff seconds, then asks the server whether clock-in is now
     * available.
     */
    private void handleCoolDown(final CoolDown data) {
        if (ObjectHelper.isNotEmptyCollection(data)) {
            if (data.getActive() == 1) {
                clockInEnabled = true;
                delegate.setTimer("", true);
                startClockInTimer();
            } else {
                clockInEnabled = false;
                final long diff = data.getDiff(); // seconds
                // For diff = 3, ticks 1, 2 and 3 show 2, 1 and 0 seconds remaining. Only tick 3
                // triggers the availability request. A diff of 0 emits nothing, so no request is
                // made.
                addDisposable(Flowable.intervalRange(1, diff, 0, 1, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(new Consumer<Long>() {

                            @Override
                            public void accept(Long aLong) throws Exception {
                                onTick(aLong);
                            }

                            public void onTick(Long toAdd) {
                                String text = DateUtils.formatCountdown((int) (diff - toAdd));
                                delegate.setTimer(text, false);
                            }
                        })
                        .observeOn(Schedulers.io())
                        .flatMap(new Function<Long, Publisher<HttpResponse>>() {

                            @Override
                            public Publisher<HttpResponse> apply(Long aLong) throws Exception {
                                return requestWhenDone(aLong);
                            }

                            public Flowable<HttpResponse> requestWhenDone(long toAdd) {
                                // Every tick before the last maps to an empty Flowable, so the
                                // subscriber receives at most the one final response.
                                if (diff - toAdd == 0) {
                                    return apiService.checkClockInAvailable();
                                } else {
                                    return Flowable.empty();
                                }
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new ErrorHandleSubscriber() {

                            @Override
                            public void onNext(Object o) {
                                handleResponse((HttpResponse) o);
                            }

                            @Override
                            protected void onError(int code, String desc) {
                                super.onError(code, desc);
                                // On error only the view is disabled; the clockInEnabled field
                                // stays false from the countdown branch.
                                delegate.setClockInEnabled(false);
                            }

                            public void handleResponse(HttpResponse o) {
                                super.onNext(o);
                                // A non-empty response enables both the view and the field, clears
                                // the timer text and starts the timer for the session length.
                                if (ObjectHelper.isNotEmptyCollection(o)) {
                                    delegate.setClockInEnabled(true);
                                    delegate.setTimer("", true);
                                    clockInEnabled = true;
                                    startClockInTimer();
                                }
                            }
                        }));
            }
        }
    }

    /**
     * Does nothing unless both arguments pass the ObjectHelper check. Period 1 selects the morning
     * time, 2 the afternoon time, and every other value the evening time from the Torrmorning
     * object.
     */
    private void updateTodayData(TodayData todayData, Torrmorning times) {
        if (ObjectHelper.isNotEmptyCollection(todayData)
                && ObjectHelper.isNotEmptyCollection(times)) {
            delegate.setTodayClockIn("");

            String start = DateUtils.formatNow("");
            delegate.setResultDate(start);

            int period = todayData.getPeriod();
            String sessionName;

            if (period == 1) {
                sessionName = "";
            } else if (period == 2) {
                sessionName = "";
            } else {
                sessionName = "";
            }

            String timeStr;

            if (period == 1) {
                timeStr = times.getMorningTime();
            } else if (period == 2) {
                timeStr = times.getAfternoonTime();
            } else {
                timeStr = times.getEveningTime();
            }

            // The formatted range is what is displayed and stored in todayClockIn, so
            // computeTimeDiff parses this shortened form.
            String time = formatTime(timeStr);

            // Concatenating with a string turns the numeric fields into text for the delegate.
            delegate.setSummary("" + todayData.getTodayTotalPrice(),
                    "" + todayData.getTotalPeople(), sessionName, time,
                    "" + todayData.getCurrentPrice());
            delegate.setProgress(todayData.getPercent());

            todayClockIn = new TodayClockIn(period, time, DateUtils.formatNow(""));
            // Must run after todayClockIn is replaced, because it writes the diff onto the new
            // object that startClockInTimer later reads.
            computeTimeDiff();
        }
    }

    /**
     * Computes the length of the session's time range in minutes.
     */
    private void computeTimeDiff() {
        // Splits the range into start and end, and each side into hour and minute; the diff is
        // (endHour − startHour) × 60 + (endMinute − startMinute). For a start of hour 9, minute 0
        // and an end of hour 10, minute 30, that is 60 + 30 = 90.
        if (ObjectHelper.isNotEmptyCollection(todayClockIn)) {
            String time = todayClockIn.getTime();
            int m;
            String[] strings = time.split("");
            if (strings.length > 1) {
                String startTime = strings[0].trim();
                String endTime = strings[1].trim();
                String[] starts = startTime.split("");
                String[] ends = endTime.split("");
                // The diff is set only when the start has exactly two parts and the end has the
                // same number; otherwise the diff is left unchanged. Parts that are not numbers
                // make parseInt throw NumberFormatException.
                if (starts.length == 2) {
                    if (starts.length == ends.length) {
                        m = (Integer.parseInt(ends[0]) - Integer.parseInt(starts[0])) * 60
                                + (Integer.parseInt(ends[1]) - Integer.parseInt(starts[1])); // minute
                        todayClockIn.setDiff(m);
                    }
                }
            }
        }
    }

    private void updatePrices(Torrmorning times) {
        if (ObjectHelper.isNotEmptyCollection(times)) {
            // The sessions array is empty here. The four prices are passed in getPrice1 to
            // getPrice4 order, one per money tab.
            delegate.setSessions(new String[]{});
            String[] prices = {times.getPrice1() + "", times.getPrice2() + "",
                    times.getPrice3() + "", times.getPrice4() + ""};
            delegate.setMoneyTabs(prices);
        }
    }

    /**
     * Returns null or empty input unchanged. Otherwise it keeps the first five characters of each
     * side and joins them again. It needs at least two parts, each of at least five characters;
     * shorter input throws an index exception.
     */
    private String formatTime(String time) {
        String result = time;
        if (ObjectHelper.isNotEmptyCollection(time)) {
            String[] strings = time.split("");
            String startTime = strings[0].trim();
            String endTime = strings[1].trim();
            startTime = startTime.substring(0, 5);
            endTime = endTime.substring(0, 5);
            result = startTime + "" + endTime;
        }
        return result;
    }

    private void updateFiveDays(List<FiveDaysResult> data) {
        // Old rows are cleared only when new data is present, so a null or empty list leaves the
        // previous five-day rows in place.
        if (ObjectHelper.isNotEmptyCollection(data)) {
            delegate.clearResultViews();
            for (FiveDaysResult o : data) {
                View resultView = createFiveDaysItem(o);
                delegate.addResultView(resultView);
            }
        }
    }

    private View createFiveDaysItem(FiveDaysResult o) {
        // One row is inflated for each result and filled with its date, total price, total people
        // and count people.
        View result = LayoutInflater.from(getActivity())
                .inflate(R.layout.item_five_days_result, null);
        TextView dateView = (TextView) result.findViewById(R.id.tv_title_date);
        TextView moneyView = (TextView) result.findViewById(R.id.tv_title_money);
        TextView joinView = (TextView) result.findViewById(R.id.tv_title_join);
        TextView peopleView = (TextView) result.findViewById(R.id.tv_title_people);
        dateView.setText(o.getToday());
        moneyView.setText(String.valueOf(o.getTotalPrice()));
        joinView.setText(String.valueOf(o.getTotalPeople()));
        peopleView.setText(String.valueOf(o.getCountPeople()));
        return result;
    }
}
