/*
 * Shows and changes which third-party accounts are bound to the user: WeChat and QQ for login,
 * WeChat and Alipay for payment. Each is tracked by a slot index from 0 to 3, and that index is
 * shared by the accounts and avatars arrays and by the page's bind state. On start it queries the
 * server for both pay slots and both login slots and marks each one bound or unbound. Tapping an
 * unbound login slot starts WeChat or QQ authorization, whose result returns as a sticky event or
 * an activity result and is then posted to the server; tapping an unbound pay slot opens a bottom
 * popup for entering an account. Bound slots other than WeChat pay open the detail screen with
 * request code 1, and returning from it reloads all slots.
 */
package com.lorrilia.mmd.presenter.user;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.lorrilia.mmd.AppContext;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.bean.HttpResponse;
import com.lorrilia.mmd.bean.user.BindAccount;
import com.lorrilia.mmd.bean.user.QQAuth;
import com.lorrilia.mmd.bean.user.ValidationMsg;
import com.lorrilia.mmd.bean.user.WechatAuth;
import com.lorrilia.mmd.common.rx.RxSchedulers;
import com.lorrilia.mmd.common.rx.subscriber.ApiSubscriber;
import com.lorrilia.mmd.common.rx.exception.BaseException;
import com.lorrilia.mmd.common.rx.exception.ExceptionHandler;
import com.lorrilia.mmd.common.type.LoginMethodEnum;
import com.lorrilia.mmd.common.type.PayMethodEnum;
import com.lorrilia.mmd.common.type.QQEnum;
import com.lorrilia.mmd.common.util.CustomPopupWindow;
import com.lorrilia.mmd.common.util.EventBusHelper;
import com.lorrilia.mmd.common.util.MapUtils;
import com.lorrilia.mmd.common.util.ObjectUtils;
import com.lorrilia.mmd.common.util.QqShareHelper;
import com.lorrilia.mmd.common.util.WxHelper;
import com.lorrilia.mmd.presenter.ActivityPresenter;
import com.lorrilia.mmd.qq.QQLoginListener;
import com.lorrilia.mmd.view.account.BindAccountPage;
import com.lorrilia.mmd.view.widget.BindWithdrawAccountView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.reactivestreams.Publisher;

public class BindAccountActivityPresenter extends ActivityPresenter<BindAccountPage> implements View.OnClickListener {
    /**
     * Holds the popup last built by showBindPopup, so that dismissPopup, the close button and a
     * successful Alipay bind can close it.
     */
    private PopupWindow popupWindow;

    // 0 微信账号, 1QQ账号, 2微信支付, 3支付宝支付
    private String[] accounts = new String[4];
    /**
     * Avatar URLs, indexed like accounts. Only slots 0 and 1 are filled here, from the
     * login-account queries, so openPayDetail passes null as the Alipay image.
     */
    private String[] avatars = new String[4];

    /**
     * Created in init and passed both to the QQ login call and to handleResultData in
     * onActivityResult, so the QQ result reaches the same listener that started the login.
     */
    private QQLoginListener loginHelper;

    @Override
    protected Class<BindAccountPage> getDelegateClass() {
        return BindAccountPage.class;
    }

    @Override
    protected void init() {
        super.init();
        // Registering here means any sticky WechatAuth or QQAuth event posted while this screen
        // was not registered is delivered at once.
        EventBusHelper.registerIfAbsent(this);
        // The two loads touch separate slots (2 and 3 versus 0 and 1), so they can run side by
        // side without affecting each other.
        loadPayAccounts();
        loadLoginAccounts();

        loginHelper = new QQLoginListener(QQEnum.QQLOGIN);
    }

    @Override
    protected void onDestroy() {
        EventBusHelper.unregisterIfRegistered(this);
        super.onDestroy();
    }

    @Override
    protected void setClickListeners() {
        super.setClickListeners();
        // The four container ids map in order to slots 0 to 3 in onClick.
        delegate.setOnClickListeners(this, R.id.rl_container_1, R.id.rl_container_2, R.id.rl_container_3, R.id.rl_container_4);
    }

    @Override
    public void onClick(View v) {
        // Each branch asks the page whether its slot is bound. Unbound starts binding, and bound
        // opens the detail screen with the cached name and avatar. Slot 2 has no bound branch, so
        // tapping a bound WeChat pay account does nothing.
        switch (v.getId()) {
            case R.id.rl_container_1:
                if (!delegate.isBound(0)) {
                    loginWithWechat();
                } else {
                    openLoginDetail(LoginMethodEnum.WECHAT, accounts[0], avatars[0]);
                }
                break;
            case R.id.rl_container_2:
                if (!delegate.isBound(1)) {
                    loginWithQq();
                } else {
                    openLoginDetail(LoginMethodEnum.QQ, accounts[1], avatars[1]);
                }
                break;
            case R.id.rl_container_3:
                if (!delegate.isBound(2)) {
                    showBindPopup(PayMethodEnum.WECHAT);
                }
                break;
            case R.id.rl_container_4:
                if (!delegate.isBound(3)) {
                    showBindPopup(PayMethodEnum.ALIPAY);
                } else {
                    // unbind alipay
                    openPayDetail(PayMethodEnum.ALIPAY, accounts[3], avatars[3]);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // QQ login result
        if (requestCode == 11101) {
            // Routes the returned data to loginHelper, the same listener that loginWithQq passed
            // to loginQq.
            AppContext.getTencent().handleResultData(data, loginHelper);
        } else if (requestCode == 1) {
            loadPayAccounts();
            loadLoginAccounts();
        }

    }

    /**
     * Sticky, so the auth code still arrives if it was posted before this presenter registered.
     * The event is removed afterwards so a later registration does not process the same code
     * again.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onLoginForWeChatSucceed(WechatAuth wechatAuth) {
        if (ObjectUtils.isNotNull(wechatAuth)) {
            // 获取微信 openid 等信息
            loadWechatInfo(wechatAuth.getCode());
        }
        EventBusHelper.removeStickyEvent(wechatAuth);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onLoginForQQSucceed(QQAuth qqAuth) {
        // Removed before any work, so the token is consumed once even if the user-info request
        // below fails or is cancelled.
        EventBusHelper.removeStickyEvent(qqAuth);
        if (ObjectUtils.isNotNull(qqAuth)) {
            // The shared Tencent instance must carry the openid and token before UserInfo is
            // built, because UserInfo is given getQQToken from it.
            AppContext.getTencent().setOpenId(qqAuth.getOpenid());
            AppContext.getTencent().setAccessToken(qqAuth.getAccessToken(), String.valueOf(qqAuth.getExpiresIn()));
            UserInfo userInfo = new UserInfo(this, AppContext.getTencent().getQQToken());

            userInfo.getUserInfo(new IUiListener() {
                @Override
                public void onComplete(Object o) {
                    String unionId = "";
                    String nickname = "";
                    // getString throws on a missing key, and nickname is read first, so a missing
                    // nickname also leaves unionId empty. In every case the bind still runs with
                    // type 1 and whatever values were read.
                    if (o instanceof JSONObject) {
                        JSONObject jsonObject = (JSONObject) o;
                        try {
                            nickname  = jsonObject.getString("nickname");
                            unionId = jsonObject.getString("figureurl_1");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // unionId holds the figureurl_1 value and is sent as the headimgurl parameter.
                    bindThirdParty(qqAuth.getOpenid(), unionId, nickname, 1);
                }

                // Errors and cancellations end the flow without a message or a bind call.
                @Override
                public void onError(UiError error) { }

                @Override
                public void onCancel() { }
            });
        }
    }

    /**
     * Does nothing when no popup has been built yet or when it is already hidden.
     */
    public void dismissPopup() {
        if (ObjectUtils.isNotNull(popupWindow) && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Queries pay_type 0 (slot 2) and, only after that succeeds, pay_type 1 (slot 3). A failed
     * pay_type 0 call marks slot 2 unbound and skips the second request, and the error goes
     * straight on to the subscriber below. The observeOn switches keep the doOnNext and doOnError
     * UI updates on the main thread and put the chained request back on an io thread.
     */
    private void loadPayAccounts() {
        addDisposable(apiService.getPayAccount(MapUtils.toMap(new String[]{"pay_type"}, new String[]{"0"}))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<HttpResponse<BindAccount>>() {
                    @Override
                    public void accept(@NonNull HttpResponse<BindAccount> response) throws Exception {
                        // A successful response counts as bound, and its account is cached for
                        // display and for the detail screen.
                        accounts[2] = response.getData().getAccount();
                        delegate.setBindState(2, true);
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        delegate.setBindState(2, false);
                    }
                })
                .observeOn(Schedulers.io())
                .flatMap(new Function<HttpResponse<BindAccount>, Publisher<HttpResponse<BindAccount>>>() {
                    @Override
                    public Publisher<HttpResponse<BindAccount>> apply(@NonNull HttpResponse<BindAccount> bindAccountHttpResponse) throws Exception {
                        return apiService.getPayAccount(MapUtils.toMap(new String[]{"pay_type"}, new String[]{"1"}));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ApiSubscriber() {
                    @Override
                    public void onNext(Object value) {
                        HttpResponse<BindAccount> response = (HttpResponse<BindAccount>) value;
                        super.onNext(response);
                        // Slot 3's cached account is what openPayDetail later passes as
                        // intent_name.
                        accounts[3] = response.getData().getAccount();
                        delegate.setBindState(3, true);
                    }

                    @Override
                    protected void onFailureMessage(int errorCode, String errorMessage) {
                        super.onFailureMessage(errorCode, errorMessage);
                        delegate.setBindState(3, false);
                    }
                }));
    }

    /**
     * Checks login slot 0 with type 0, then slot 1 with type 1. The meaning is the reverse of the
     * pay queries: an error response marks the slot bound and carries the nickname and avatar in
     * its data, while a normal response marks it unbound. Both the error path (onErrorResumeNext)
     * and the success path (flatMap) lead on to a type 1 query, whose outcome the subscriber reads
     * the same way.
     */
    private void loadLoginAccounts()  {
        addDisposable(
                apiService.getLoginAccount(MapUtils.toMap(new String[]{"type"},  new String[]{"0"}))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnError(new Consumer<Throwable>() {
                            @Override
                            public void accept(@NonNull Throwable throwable) throws Exception {
                                BaseException baseException = new ExceptionHandler().toBaseException(throwable);
                                if (ObjectUtils.isNotNull(baseException)) {
                                    Object dataObject = baseException.getData();
                                    if (dataObject instanceof Map) {
                                        Map map = (Map)dataObject;
                                        // Both keys must be present. Otherwise the slot is still
                                        // marked bound but keeps whatever name and avatar were
                                        // cached before.
                                        if (map.containsKey("wx_head") && map.containsKey("wx_nickname") ) {
                                            accounts[0] = map.get("wx_nickname").toString();
                                            avatars[0] = map.get("wx_head").toString();
                                        }
                                    }
                                }

                                delegate.setBindState(0, true);
                            }
                        })
                        .doOnNext(new Consumer<HttpResponse>() {
                            @Override
                            public void accept(@NonNull HttpResponse httpResponse) throws Exception {
                                delegate.setBindState(0, false);
                            }
                        })
                        .observeOn(Schedulers.io())
                        .onErrorResumeNext(new Function<Throwable, Publisher<? extends HttpResponse>>() {
                            @Override
                            public Publisher<? extends HttpResponse> apply(@NonNull Throwable throwable) throws Exception {
                                return apiService.getLoginAccount(MapUtils.toMap(new String[]{"type"},  new String[]{"1"}));
                            }
                        })
                        .flatMap(new Function<HttpResponse, Publisher<HttpResponse>>() {
                            @Override
                            public Publisher<HttpResponse> apply(@NonNull HttpResponse httpResponse) throws Exception {
                               return apiService.getLoginAccount(MapUtils.toMap(new String[]{"type"},  new String[]{"1"}));
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new ApiSubscriber() {
                            @Override
                            public void onNext(Object value) {
                                HttpResponse response = (HttpResponse) value;
                                super.onNext(response);
                                delegate.setBindState(1, false);
                            }

                            @Override
                            protected void onFailure(int errorCode, String errorMessage, Object data) {
                                super.onFailure(errorCode, errorMessage, data);
                                // Mirrors the type 0 error handling: qq_nickname and qq_head fill
                                // slot 1, and the slot is marked bound even when they are missing.
                                if (data instanceof Map) {
                                    Map map = (Map)data;
                                    if (map.containsKey("qq_head") && map.containsKey("qq_nickname") ) {
                                        accounts[1] = map.get("qq_nickname").toString();
                                        avatars[1] = map.get("qq_head").toString();
                                    }
                                }
                                delegate.setBindState(1, true);
                            }
                        })
        );
    }

    /**
     * Builds a fresh input view on each call, wired to the chosen pay method, and puts it in a
     * full-width popup anchored to the bottom of the page root, with its height taken from
     * pop_for_bind_height.
     */
    private void showBindPopup(@NonNull final PayMethodEnum payMethod) {
        final BindWithdrawAccountView withdrawView = new BindWithdrawAccountView(this);
        withdrawView.setPayMethod(payMethod)
                .setOnCloseClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissPopup();
                    }
                })
                .setOnSubmitClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final String account = withdrawView.getAccount();
                        // Alipay asks for confirmation showing the typed account before binding,
                        // while WeChat hands the account to onAccountPicked with no dialog.
                        if (payMethod == PayMethodEnum.ALIPAY) {
                            new MaterialDialog.Builder(BindAccountActivityPresenter.this)
                                    .content("确定绑定支付宝账号 " + account + " 吗?")
                                    .negativeText(R.string.cancel)
                                    .positiveText(R.string.enter)
                                    .positiveColorRes(R.color.colorAccent)
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            dialog.dismiss();
                                            bindAlipay(account);
                                        }
                                    }).show();

                        } else if (payMethod == PayMethodEnum.WECHAT) {
                            onAccountPicked(account);
                        }

                    }
                })
                .setOnCodeClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendValidationCode();
                    }
                });

        popupWindow = new CustomPopupWindow.Builder()
                .setContext(this)
                .setContentView(withdrawView)
                .setParentView(delegate.getRootView())
                .setHeight((int) getResources().getDimension(R.dimen.pop_for_bind_height))
                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setGravity(Gravity.BOTTOM)
                .build()
                .buildPopupWindow();
    }

    /**
     * On success it closes the popup and reloads the pay slots so that slot 3 shows as bound. On
     * failure it shows the server's message and leaves the popup open for another try.
     */
    private void bindAlipay(String account) {
        addDisposable(apiService.bindAlipayAccount(MapUtils.toMap(new String[]{"alipay_account"},  new String[]{account}))
                .compose(RxSchedulers.<HttpResponse, HttpResponse>applySchedulers())
                .subscribeWith(new ApiSubscriber() {
                    public void onNext(Object value) {
                        HttpResponse response = (HttpResponse) value;
                        super.onNext(response);
                        dismissPopup();
                        delegate.showToast("绑定成功");
                        loadPayAccounts();
                    }
                    @Override
                    protected void onFailureMessage(int errorCode, String errorMessage) {
                        super.onFailureMessage(errorCode, errorMessage);
                        delegate.showToast(errorMessage);
                    }
                }));
    }

    private void onAccountPicked(String account) {
    }

    private void sendValidationCode() {
        // Only reports whether sending worked; the ValidationMsg body is not read.
        addDisposable(apiService.getValidationCode()
                .compose(RxSchedulers.<HttpResponse<ValidationMsg>, HttpResponse<ValidationMsg>>applySchedulers())
                .subscribeWith(new ApiSubscriber() {
                    @Override
                    protected void onFailureMessage(int errorCode, String errorMessage) {
                        super.onFailureMessage(errorCode, errorMessage);
                        delegate.showToast(errorMessage);
                    }

                    @Override
                    public void onNext(Object value) {
                        HttpResponse response = (HttpResponse) value;
                        super.onNext(response);
                        delegate.showToast("发送成功");
                    }
                }));
    }

    private void loginWithWechat() {
        // Nothing happens if the helper is unavailable. onLoginForWeChatSucceed continues the flow
        // when a WechatAuth event carrying the code arrives.
        WxHelper wxHelper = WxHelper.getInstance();
        if (ObjectUtils.isNotNull(wxHelper)) {
            wxHelper.sendAuthRequest();
        }
    }

    private void loginWithQq() {
        QqShareHelper qqShareHelper = QqShareHelper.getInstance();
        // Starts QQ login from this activity with loginHelper. The result comes back through
        // onActivityResult, which hands it to the same listener.
        if (ObjectUtils.isNotNull(qqShareHelper)) {
            qqShareHelper.loginQq(this,loginHelper);
        }
    }

    /**
     * Posts a login binding. Callers pass type 0 for WeChat and 1 for QQ, matching the slot
     * indices. unionId is sent as headimgurl. Success reloads the login slots so the new binding
     * shows.
     */
    private void bindThirdParty(String openId, String unionId, String nickname, int type)  {
        addDisposable(
                apiService.bindLoginAccount(MapUtils.toMap(new String[]{"openid", "nickname", "headimgurl", "type"},
                        new String[]{openId, nickname, unionId, String.valueOf(type)}))
                        .compose(RxSchedulers.<HttpResponse, HttpResponse>applySchedulers())
                        .subscribeWith(new ApiSubscriber() {
                            @Override
                            public void onNext(Object value) {
                                HttpResponse response = (HttpResponse) value;
                                super.onNext(response);
                                delegate.showToast("绑定成功");
                                // reload login account
                                loadLoginAccounts();
                            }
                            @Override
                            protected void onFailureMessage(int errorCode, String errorMessage) {
                                super.onFailureMessage(errorCode, errorMessage);
                                delegate.showToast(errorMessage);
                            }
                        })
        );
    }

    /**
     * Exchanges the WeChat auth code for user info with type 1. Only the failure callback is
     * handled: 403 shows the message, and any other failure whose data holds openid, nickname and
     * headimgurl binds that WeChat account as type 0. A normal result only reaches the base
     * subscriber, and a failure without all three keys does nothing more.
     */
    private void loadWechatInfo(String code)  {
        addDisposable(
                apiService.getWechatUserInfo(MapUtils.toMap(new String[]{"code",  "type"}, new String[]{code, "1"}))
                        .compose(RxSchedulers.<HttpResponse<ValidationMsg>, HttpResponse<ValidationMsg>>applySchedulers())
                        .subscribeWith(new ApiSubscriber<HttpResponse<ValidationMsg>>() {

                            @Override
                            protected void onFailure(int errorCode, String errorMessage, Object data) {
                                super.onFailure(errorCode, errorMessage, data);
                                if (errorCode == 403) {
                                    delegate.showToast(errorMessage);
                                } else {
                                    if (data instanceof Map) {
                                        Map map = (Map) data;
                                        if (map.containsKey("openid") && map.containsKey("nickname") && map.containsKey("headimgurl")) {
                                            String openId = map.get("openid").toString();
                                            String nickname = map.get("nickname").toString();
                                            String unionId = map.get("headimgurl").toString();
                                            bindThirdParty(openId, unionId, nickname, 0);
                                        }
                                    }
                                }
                            }
                        })
        );
    }

    @Override
    protected int getTitleRes() {
        return R.string.user_bind_account;
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    private void openPayDetail(PayMethodEnum pme, String name, String icon) {
        // Request code 1 makes onActivityResult reload every slot when the detail screen closes.
        // The three extras are read in BindAccountDetailActivityPresenter.init.
        Intent intent = new Intent(this, BindAccountDetailActivityPresenter.class);
        intent.putExtra("intent_type", pme);
        intent.putExtra("intent_name", name);
        intent.putExtra("intent_img", icon);
        startActivityForResult(intent, 1);
    }

    private void openLoginDetail(LoginMethodEnum lme, String name, String icon) {
        // Uses the same extras and request code as openPayDetail. The detail screen tells the two
        // apart by the enum type stored in intent_type.
        Intent intent = new Intent(this, BindAccountDetailActivityPresenter.class);
        intent.putExtra("intent_type", lme);
        intent.putExtra("intent_name", name);
        intent.putExtra("intent_img", icon);
        startActivityForResult(intent, 1);
    }

}
