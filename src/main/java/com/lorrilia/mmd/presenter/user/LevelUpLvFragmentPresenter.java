/*
 * Presenter for the upgrade page. It finds the user's current level, either from the fragment
 * arguments or from the server, shows it, and fetches the price of the next level. When a
 * logged-in user taps tv_up, it loads the wallet balance and builds a bottom popup of payment
 * methods. Choosing a method sends an upgrade-pay request for level + 1. A balance payment then
 * succeeds at once, while WeChat Pay and Alipay receive a decrypted payload. Outcomes of external
 * payments arrive as sticky EventBus strings, received while the fragment is between onStart and
 * onStop. The level field is read by both the price request and the pay step, each at the moment
 * it runs.
 */
package com.lorrilia.mmd.presenter.user;

import android.app.ActionBar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.bean.HttpResponse;
import com.lorrilia.mmd.bean.other.PayMethod;
import com.lorrilia.mmd.bean.other.PayMsg;
import com.lorrilia.mmd.bean.other.WxPayRequest;
import com.lorrilia.mmd.bean.user.LevelUp;
import com.lorrilia.mmd.bean.wallet.WalletInfo;
import com.lorrilia.mmd.common.adpter.ModuleListAdapter;
import com.lorrilia.mmd.common.db.table.User;
import com.lorrilia.mmd.common.rx.RxSchedulers;
import com.lorrilia.mmd.common.rx.subscriber.ApiSubscriber;
import com.lorrilia.mmd.common.rx.subscriber.ProgressSubscriber;
import com.lorrilia.mmd.common.type.LevelEnum;
import com.lorrilia.mmd.common.utils.EncryptionUtils;
import com.lorrilia.mmd.common.util.AliPayHelper;
import com.lorrilia.mmd.common.util.CustomPopupWindow;
import com.lorrilia.mmd.common.util.EventBusHelper;
import com.lorrilia.mmd.common.util.MapUtils;
import com.lorrilia.mmd.common.util.ObjectUtils;
import com.lorrilia.mmd.common.util.PayMethodViewFactory;
import com.lorrilia.mmd.common.util.TokenManager;
import com.lorrilia.mmd.common.util.UserCache;
import com.lorrilia.mmd.common.util.WxHelper;
import com.lorrilia.mmd.presenter.FragmentPresenter;
import com.lorrilia.mmd.view.account.LevelUpFragment;
import com.lorrilia.mmd.view.widget.PayMethodView;

import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LevelUpLvFragmentPresenter extends FragmentPresenter<LevelUpFragment> implements View.OnClickListener {
    /**
     * Holds the most recently built payment popup and is null until the first one. Every wallet
     * response or failure replaces it. isPopupShowing and dismissPopup act only on this reference.
     */
    private PopupWindow popupWindow;
    /**
     * This is 0 without arguments. It is -1 when arguments exist but carry no "intent_lv_key",
     * until the level has been fetched from the server.
     */
    private int level;

    @Override
    protected Class<LevelUpFragment> getDelegateClass() {
        return LevelUpFragment.class;
    }

    @Override
    protected void initData() {
        super.initData();
        ModuleListAdapter adapter = new ModuleListAdapter(new ArrayList<ModuleListAdapter.ModuleItem>() {
            {
                add(new ModuleListAdapter.ModuleItem(R.drawable.ic_level_exclusive, "专属产品", "更多产品", "更高下款率"));
                add(new ModuleListAdapter.ModuleItem(R.drawable.ic_level_recommend, "产品推荐", "好产品", "短信通知"));
                add(new ModuleListAdapter.ModuleItem(R.drawable.ic_level_credit, "信用产品", "免费查", "个人信用"));
                add(new ModuleListAdapter.ModuleItem(R.drawable.ic_level_service, "专属客服", "1对1", "客服服务"));
            }
        });
        delegate.setAdapter(adapter);
        // Without arguments, level stays 0 and the view's level is never set. The price for level
        // 1 is still requested below, because 0 is not -1.
        if (ObjectUtils.isNotNull(getArguments())) {
            level = getArguments().getInt("intent_lv_key", -1);
            if (level == -1) {
                loadUserLevel();
            } else {
                // The mapping is 0 to LV1, 1 to LV2 and 2 to LV3. Any other value goes to LVMAX,
                // for example 3, 7 or -5.
                delegate.setLevel(level == 0 ? LevelEnum.LV1 : level == 1 ? LevelEnum.LV2 : level == 2 ? LevelEnum.LV3 : LevelEnum.LVMAX);
            }
        }
        // This asks for the price of level + 1, so a level of 1 sends "2". When the level is
        // fetched from the server, it runs once loadUserLevel has set the level.
        if (level != -1) {
            loadNextLevelPrice();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // registerIfAbsent avoids a second registration on repeated onStart calls. Since
        // onPaySucceed is a sticky subscriber, a result posted while the fragment was stopped is
        // delivered when it registers again.
        EventBusHelper.registerIfAbsent(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Results posted after this point reach the presenter only once it registers again in
        // onStart.
        EventBusHelper.unregisterIfRegistered(this);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        delegate.setOnClickListeners(this, R.id.tv_up);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_up) {
            // The login check happens before any network call, so a logged-out user gets only a
            // toast.
            if (TokenManager.isLoggedIn()) {
                showPayPopup();
            } else {
                delegate.showToast(R.string.login_invalid);
            }
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onPaySucceed(String action) {
        // Each matched result is removed from the sticky store before it is handled, so the next
        // registration does not deliver it again. Any other string is ignored and left in place.
        if (TextUtils.equals(action, "wx_pay_succeed") || TextUtils.equals(action, "ali_pay_succeed")) {
            EventBusHelper.removeStickyEvent(action);
            onPaySuccess();
        } else if (TextUtils.equals(action, "wx_pay_failed") || TextUtils.equals(action, "ali_pay_failed")) {
            EventBusHelper.removeStickyEvent(action);
            delegate.showToast("支付失败");
        }
    }

    /**
     * Returns false before any popup has been built.
     */
    public boolean isPopupShowing() {
        return ObjectUtils.isNotNull(popupWindow) && popupWindow.isShowing();
    }

    public void dismissPopup() {
        if (isPopupShowing()) {
            popupWindow.dismiss();
        }
    }

    private void loadUserLevel() {
        addDisposable(apiService.getUserInfo()
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiSubscriber<HttpResponse<User>>() {

                    @Override
                    public void onNext(HttpResponse<User> response) {
                        super.onNext(response);
                        if (ObjectUtils.isNotNull(response)) {
                            User user = response.getData();
                            if (ObjectUtils.isNotNull(user)) {
                                // The fetched user is cached before the level field changes.
                                UserCache.saveUser(user);
                                // The field and the view are both updated, then the next level's
                                // price is requested.
                                level = user.getLv();
                                delegate.setLevel(level == 0 ? LevelEnum.LV1 :
                                        level == 1 ? LevelEnum.LV2 :
                                                level == 2 ? LevelEnum.LV3 : LevelEnum.LVMAX);
                                // The price is requested only here, once the level is known. If
                                // the request fails or carries no user, level stays -1 and no
                                // price is loaded.
                                loadNextLevelPrice();
                            }
                        }
                    }
                }));
    }

    private void loadNextLevelPrice() {
        // The level goes up by one and is sent as a string, so level 2 sends "3".
        addDisposable(apiService.getLevelUpInfo(String.valueOf(level + 1))
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ProgressSubscriber<HttpResponse<LevelUp>>(getActivity()) {

                    @Override
                    public void onNext(HttpResponse<LevelUp> response) {
                        super.onNext(response);
                        if (ObjectUtils.isNotNull(response)) {
                            LevelUp levelUp = response.getData();
                            // The view keeps this price. createPayMethodView later reads it back
                            // through getUpgradePrice, so the popup shows the last price set here.
                            delegate.setUpgradePrice(levelUp.getPrice());
                        }
                    }
                }));
    }

    private void showPayPopup() {
        // The wallet is fetched again on every tap, and each result builds a new popup that
        // replaces the previous reference.
        addDisposable(apiService.getWalletInfo()
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ProgressSubscriber<HttpResponse<WalletInfo>>(getActivity()) {

                    @Override
                    public void onNext(HttpResponse<WalletInfo> response) {
                        super.onNext(response);
                        if (ObjectUtils.isNotNull(response)) {
                            WalletInfo walletInfo = response.getData();
                            double balance = walletInfo.getBalance();
                            // The popup is anchored to the page's root view at the bottom, uses
                            // the full width and a fixed height taken from a dimension resource.
                            popupWindow = new CustomPopupWindow.Builder()
                                    .setContext(getActivity())
                                    .setContentView(createPayMethodView(balance))
                                    .setParentView(delegate.getRootView())
                                    .setHeight((int) getResources().getDimension(R.dimen.pop_for_pay_height))
                                    .setWidth(ActionBar.LayoutParams.MATCH_PARENT)
                                    .setGravity(Gravity.BOTTOM)
                                    .build()
                                    .buildPopupWindow();
                        }
                    }

                    // Without wallet data the popup is still shown, with a zero balance.
                    @Override
                    protected void onFailureMessage(int code, String message) {
                        super.onFailureMessage(code, message);
                        popupWindow = new CustomPopupWindow.Builder()
                                .setContext(getActivity())
                                .setContentView(createPayMethodView(0))
                                .setParentView(delegate.getRootView())
                                .setHeight((int) getResources().getDimension(R.dimen.pop_for_pay_height))
                                .setWidth(ActionBar.LayoutParams.MATCH_PARENT)
                                .setGravity(Gravity.BOTTOM)
                                .build()
                                .buildPopupWindow();
                    }
                }));

    }

    private PayMethodView createPayMethodView(double balance) {
        // The view is built from the price last stored in the page and the given balance. Both
        // listeners close the popup before anything else happens.
        return new PayMethodViewFactory(getActivity())
                .buildPayMethodView(0, delegate.getUpgradePrice(), balance)
                .setOnCloseListener(new PayMethodView.CloseListener() {

                    @Override
                    public void onClose() {
                        dismissPopup();
                    }
                })
                .setOnPayListener(new PayMethodView.PayListener() {

                    @Override
                    public void onPay(PayMethod method) {
                        dismissPopup();
                        // The level is read when the user taps, so a user at level 1 pays for
                        // level 2, which matches the price requested earlier.
                        int upLv = level + 1;
                        pay(method.getValue(), upLv);
                    }
                });
    }

    private void pay(final int payType, int upLv) {
        // The map holds both values as strings, for example up_lv "2" and pay_type "3".
        Map<String, String> map = MapUtils.toMap(new String[]{"up_lv", "pay_type"}, new String[]{String.valueOf(upLv), String.valueOf(payType)});
        addDisposable(apiService.levelUpPay(map)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ProgressSubscriber<HttpResponse<PayMsg>>(getActivity(), "请稍候") {

                    @Override
                    public void onNext(HttpResponse<PayMsg> response) {
                        super.onNext(response);
                        // The returned message carries the encrypted payload for the external
                        // payment paths. A balance payment does not use it.
                        String msg = response.getData().getReturnMsg();
                        // 1: balance, 2: WeChat Pay, 3: Alipay
                        switch (payType) {
                            case 1:
                                // A balance payment is treated as complete as soon as the server
                                // responds, with no external step.
                                onPaySuccess();
                                break;
                            case 2:
                                startWxPay(msg);
                                break;
                            case 3:
                                startAlipay(msg);
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    protected void onFailureMessage(int code, String message) {
                        super.onFailureMessage(code, message);
                        // Shows the server's failure message as it is.
                        delegate.showToast(message);
                    }
                }));
    }

    private void startAlipay(String msg) {
        // If decryption yields null or an empty string, the payment stops with a failure toast.
        String decrypted = EncryptionUtils.decrypt(msg);
        if (TextUtils.isEmpty(decrypted)) {
            delegate.showToast("支付失败");
            return;
        }
        AliPayHelper alipayHelper = AliPayHelper.getInstance();
        if (ObjectUtils.isNotNull(alipayHelper)) {
            // The helper's returned disposable is tracked with the presenter's other
            // subscriptions.
            addDisposable(alipayHelper.pay(getActivity(), decrypted));
        } else {
            delegate.showToast("支付失败");
        }
    }

    private void startWxPay(String msg) {
        String decrypted = EncryptionUtils.decrypt(msg);
        if (TextUtils.isEmpty(decrypted)) {
            delegate.showToast("支付失败");
            return;
        }
        // The try block covers both JSON parsing and the helper call. Any exception, such as
        // malformed JSON, leads to the same failure toast.
        try {
            Gson gson = new Gson();
            WxPayRequest request = gson.fromJson(decrypted, WxPayRequest.class);
            WxHelper wxHelper = WxHelper.getInstance();
            if (ObjectUtils.isNotNull(wxHelper)) {
                wxHelper.pay(request);
            } else {
                delegate.showToast("支付失败");
            }
        } catch (Exception e) {
            delegate.showToast("支付失败");
        }
    }

    private void onPaySuccess() {
        // When the fragment is detached, nothing happens: no toast, no event and no finish.
        if (ObjectUtils.isNotNull(getActivity())) {
            delegate.showToast("支付成功，恭喜您获得更高的会员特权");
            // The event is posted as sticky, so a subscriber that registers after the host
            // activity finishes still receives it.
            EventBusHelper.postSticky("level_up_pay_succeed");
            getActivity().finish();
        }
    }
}
