/*
 * Shows and manages the current user's account bindings in four slots: WeChat login 0, QQ login 1,
 * WeChat pay 2 and Alipay 3. On start it queries the server for both pay accounts and both login
 * accounts, stores names and avatars in the slot arrays and marks each slot bound or unbound on
 * the delegate. Tapping an unbound login slot starts the WeChat or QQ SDK login, whose result
 * arrives as a sticky EventBus event and ends in bindAccount. An unbound pay slot opens a bottom
 * popup for entering a withdrawal account. Bound slots open a detail screen with request code 1,
 * and returning from it repeats both queries.
 */
package com.lorrilia.mmd.presenter.user.bind;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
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
import com.lorrilia.mmd.common.rx.RxHelper;
import com.lorrilia.mmd.common.rx.exception.BaseException;
import com.lorrilia.mmd.common.rx.exception.ErrorHandler;
import com.lorrilia.mmd.common.rx.subscriber.ErrorHandleSubscriber;
import com.lorrilia.mmd.common.type.LoginMethodEnum;
import com.lorrilia.mmd.common.type.PayMethodEnum;
import com.lorrilia.mmd.common.type.QQEnum;
import com.lorrilia.mmd.common.utils.EventBusUtils;
import com.lorrilia.mmd.common.utils.ObjectHelper;
import com.lorrilia.mmd.common.utils.ParamsUtils;
import com.lorrilia.mmd.common.utils.PopWindowController;
import com.lorrilia.mmd.common.utils.QQHelper;
import com.lorrilia.mmd.common.utils.WeChatHelper;
import com.lorrilia.mmd.presenter.ActivityPresenter;
import com.lorrilia.mmd.qq.QQResultListener;
import com.lorrilia.mmd.view.user.bind.BindAccountDelegate;
import com.lorrilia.mmd.view.widget.BindWithdrawAccountView;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.reactivestreams.Publisher;

public class BindAccountActivityPresenter extends ActivityPresenter<BindAccountDelegate>
        implements View.OnClickListener {

    /**
     * Account name per slot, indexed like the delegate's bound flags (0 WeChat login, 1 QQ login,
     * 2 WeChat pay, 3 Alipay); filled from server responses and passed to the detail screen.
     */
    private String[] accounts = new String[4];
    /**
     * Avatar URL per slot, same indexing as accounts; the login queries fill slots 0 and 1.
     */
    private String[] avatars = new String[4];
    /**
     * Created in onPostCreate and used both by the SDK login call and by onActivityResult, so the
     * QQ result reaches the same listener.
     */
    private QQResultListener qqResultListener;
    /**
     * The open bind popup, kept so dismissPopup can close it from its close button or after a
     * successful bind.
     */
    private PopupWindow popupWindow;

    @Override
    protected Class<BindAccountDelegate> getDelegateClass() {
        return BindAccountDelegate.class;
    }

    @Override
    protected void onPostCreate() {
        super.onPostCreate();
        // Registering delivers any pending sticky auth event to the handlers below; unregistering
        // happens in onDestroy before super.
        EventBusUtils.register(this);
        requestPayAccounts();
        requestLoginAccounts();
        qqResultListener = new QQResultListener(QQEnum.QQLOGIN);
    }

    @Override
    protected void onDestroy() {
        EventBusUtils.unregister(this);
        super.onDestroy();
    }

    @Override
    protected void initData() {
        super.initData();
        // The four containers map in order to slots 0 to 3 used throughout this class.
        delegate.setOnClickListeners(this, R.id.rl_container_1,
                R.id.rl_container_2, R.id.rl_container_3, R.id.rl_container_4);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_container_1:
                //绑定微信
                if (!delegate.isBoundAt(0)) {
                    loginWithWeChat();
                } else {
                    //已绑定，进入微信绑定信息页面
                    openLoginDetail(LoginMethodEnum.WECHAT, accounts[0], avatars[0]);
                }
                break;
            case R.id.rl_container_2:
                //绑定QQ
                if (!delegate.isBoundAt(1)) {
                    loginWithQQ();
                } else {
                    //已绑定，进入QQ绑定信息页面
                    openLoginDetail(LoginMethodEnum.QQ, accounts[1], avatars[1]);
                }
                break;
            case R.id.rl_container_3:
                // For the WeChat pay slot only the unbound case acts; a tap on a bound slot does
                // nothing.
                if (!delegate.isBoundAt(2)) {
                    showBindPopup(PayMethodEnum.WECHAT);
                }
                break;
            case R.id.rl_container_4:
                //查询支付宝是否绑定
                if (delegate.isBoundAt(3)) {
                    //已绑定，进入支付宝绑定信息页面
                    openPayDetail(PayMethodEnum.ALIPAY, accounts[3], avatars[3]);
                } else {
                    showBindPopup(PayMethodEnum.ALIPAY);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //QQ登录回调
        if (11101 == requestCode) {
            AppContext.getTencent().handleResultData(data, qqResultListener);
        } else if (1 == requestCode) {
            requestPayAccounts();
            requestLoginAccounts();
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onLoginForWeChatSucceed(WechatAuth auth) {
        // The event is sticky, so it is removed after handling; otherwise each later registration
        // would receive the same code again.
        if (ObjectHelper.isNotEmptyCollection(auth)) {
            fetchWeChatUserInfo(auth.getCode());
        }
        EventBusUtils.removeStickyEvent(auth);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onLoginForQQSucceed(QQAuth auth) {
        // Removed before handling, so the same token is not processed a second time.
        EventBusUtils.removeStickyEvent(auth);
        if (ObjectHelper.isNotEmptyCollection(auth)) {
            // The SDK needs the openid and token set before UserInfo can query the profile.
            AppContext.getTencent().setOpenId(auth.getOpenid());
            AppContext.getTencent().setAccessToken(auth.getAccessToken(),
                    String.valueOf(auth.getExpiresIn()));
            UserInfo info = new UserInfo(this, AppContext.getTencent().getQQToken());
            info.getUserInfo(new IUiListener() {
                @Override
                public void onComplete(Object o) {
                    // Both start empty. A JSON error keeps whatever was read before it, such as a
                    // nickname without an avatar, and binding still runs with type 1 for QQ.
                    String avatar = "", nickName = "";
                    if (o instanceof JSONObject) {
                        JSONObject userInfo = (JSONObject) o;
                        try {
                            nickName = userInfo.getString("nickname");
                            avatar = userInfo.getString("figureurl_1");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    bindAccount(auth.getOpenid(), avatar, nickName, 1);
                }

                @Override
                public void onError(UiError uiError) {
                }

                @Override
                public void onCancel() {
                }
            });
        }
    }

    public void dismissPopup() {
        // Does nothing when no popup exists or it is already closed.
        if (ObjectHelper.isNotEmptyCollection(popupWindow)
                && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    protected int getTitleResId() {
        return R.string.user_bind_account;
    }

    @Override
    protected boolean showHomeAsUp() {
        return true;
    }

    /**
     * 请求获取支付宝账户和微信账户
     */
    private void requestPayAccounts() {
        // First asks for the pay_type 0 account (WeChat, slot 2), then always for pay_type 1
        // (Alipay, slot 3); a success marks a slot bound and stores its account, an error marks it
        // unbound.
        addDisposable(apiService.getBindPayAccount(ParamsUtils.buildMap(new String[]{"pay_type"}, new String[]{"0"}))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(data -> {
                    accounts[2] = data.getData().getAccount();
                    delegate.setBound(2, true);
                })
                .doOnError(data -> delegate.setBound(2, false))
                // no WeChat account (404) still goes on to ask for the Alipay one
                .onErrorResumeNext(Flowable.just(new HttpResponse<BindAccount>()))
                .observeOn(Schedulers.io())
                .flatMap((HttpResponse<BindAccount> data) -> apiService.getBindPayAccount(ParamsUtils.buildMap(new String[]{"pay_type"}, new String[]{"1"})))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ErrorHandleSubscriber<HttpResponse<BindAccount>>() {
                    @Override
                    public void onNext(HttpResponse<BindAccount> data) {
                        super.onNext(data);
                        // Slot 3 is set from the second response only.
                        accounts[3] = data.getData().getAccount();
                        delegate.setBound(3, true);
                    }

                    @Override
                    protected void onFailure(int errorCode, String errorMsg) {
                        super.onFailure(errorCode, errorMsg);
                        delegate.setBound(3, false);
                    }
                })
        );
    }

    /**
     * 请求获取QQ账户和微信账户
     */
    private void requestLoginAccounts() {
        // The server answers with an error when the login account is bound, and the error's data
        // carries the profile; a normal response means unbound. So an error on type 0 marks WeChat
        // login bound and, when both wx_head and wx_nickname are present, fills slot 0.
        addDisposable(apiService.getBindLoginAccount(ParamsUtils.buildMap(new String[]{"type"}, new String[]{"0"}))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(throwable -> {
                    BaseException e = new ErrorHandler().handle(throwable);
                    if (ObjectHelper.isNotEmptyCollection(e)) {
                        Object data = e.getData();
                        if (data instanceof Map) {
                            Map<String, Object> accountDatas = (Map<String, Object>) data;
                            if (accountDatas.containsKey("wx_head")
                                    && accountDatas.containsKey("wx_nickname")) {
                                accounts[0] = accountDatas.get("wx_nickname").toString();
                                avatars[0] = accountDatas.get("wx_head").toString();
                            }
                        }
                    }
                    delegate.setBound(0, true);
                })
                .doOnNext(res -> delegate.setBound(0, false))
                .observeOn(Schedulers.io())
                .onErrorResumeNext(new Function<Throwable, Publisher<? extends HttpResponse>>() {
                    @Override
                    public Publisher<? extends HttpResponse> apply(Throwable throwable) throws Exception {
                        return apiService.getBindLoginAccount(ParamsUtils.buildMap(new String[]{"type"}, new String[]{"1"}));
                    }
                })
                .flatMap(new Function<HttpResponse, Publisher<HttpResponse>>() {
                    @Override
                    public Publisher<HttpResponse> apply(HttpResponse info) throws Exception {
                        return apiService.getBindLoginAccount(ParamsUtils.buildMap(new String[]{"type"}, new String[]{"1"}));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ErrorHandleSubscriber<HttpResponse>() {
                    @Override
                    public void onNext(HttpResponse httpResponse) {
                        super.onNext(httpResponse);
                        // A normal QQ response means QQ login is not bound.
                        delegate.setBound(1, false);
                    }

                    @Override
                    protected void onFailure(int errorCode, String errorMsg, Object data) {
                        super.onFailure(errorCode, errorMsg, data);
                        if (data instanceof Map) {
                            Map<String, Object> accountDatas = (Map<String, Object>) data;
                            if (accountDatas.containsKey("qq_head")
                                    && accountDatas.containsKey("qq_nickname")) {
                                accounts[1] = accountDatas.get("qq_nickname").toString();
                                avatars[1] = accountDatas.get("qq_head").toString();
                            }
                        }
                        delegate.setBound(1, true);
                    }
                })
        );
    }

    /**
     * 展示绑定提现账户的弹窗
     *
     * @param payMethod 支付方式 支付宝/微信
     */
    private void showBindPopup(@NonNull final PayMethodEnum payMethod) {
        // A new view is built for each popup, and its listeners capture payMethod, so this one
        // method serves both pay slots.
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
                        // An Alipay account goes through a confirmation dialog showing the entered
                        // account before bindAlipayAccount; a WeChat account goes straight to
                        // bindWechatAccount.
                        final String account = withdrawView.getAccount();
                        if (payMethod == PayMethodEnum.ALIPAY) {
                            new MaterialDialog.Builder(BindAccountActivityPresenter.this)
                                    .content("" + account + "")
                                    .negativeText(R.string.cancel)
                                    .positiveText(R.string.enter)
                                    .positiveColorRes(R.color.colorAccent)
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog,
                                                            @NonNull DialogAction which) {
                                            dialog.dismiss();
                                            bindAlipayAccount(account);
                                        }
                                    })
                                    .show();
                        } else if (payMethod == PayMethodEnum.WECHAT) {
                            bindWechatAccount(account);
                        }
                    }
                })
                .setOnGetCodeClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Requests the code for the withdrawal phone; the popup stays open so the
                        // code can be typed.
                        requestVerifyCode();
                    }
                });
        // Stored in popupWindow so dismissPopup can close it; it is shown at the bottom of the
        // root view with its height from pop_for_bind_height.
        popupWindow = new PopWindowController.Builder()
                .setContext(this)
                .setContentView(withdrawView)
                .setParentView(delegate.getRootView())
                .setHeight((int) getResources().getDimension(R.dimen.pop_for_bind_height))
                .setWidth(-1)
                .setGravity(Gravity.BOTTOM)
                .build()
                .show();
    }

    /**
     * 绑定支付宝账户
     *
     * @param account 支付宝账号
     */
    private void bindAlipayAccount(String account) {
        addDisposable(apiService.bindAlipayAccount(ParamsUtils.buildMap(new String[]{"alipay_account"},
                new String[]{account}))
                .compose(RxHelper.applySchedulers())
                .subscribeWith(new ErrorHandleSubscriber<HttpResponse>() {
                    @Override
                    protected void onFailure(int errorCode, String errorMsg) {
                        super.onFailure(errorCode, errorMsg);
                        delegate.showToast(errorMsg);
                    }

                    @Override
                    public void onNext(HttpResponse msg) {
                        super.onNext(msg);
                        // On success the popup closes and the pay query runs again, so slot 3
                        // shows the new account.
                        dismissPopup();
                        delegate.showToast("");
                        requestPayAccounts();
                    }
                })
        );
    }

    private void requestVerifyCode() {
        addDisposable(apiService.sendWithdrawPhoneCode()
                .compose(RxHelper.applySchedulers())
                .subscribeWith(new ErrorHandleSubscriber<HttpResponse<ValidationMsg>>() {
                    @Override
                    protected void onFailure(int errorCode, String errorMsg) {
                        super.onFailure(errorCode, errorMsg);
                        delegate.showToast(errorMsg);
                    }

                    @Override
                    public void onNext(HttpResponse<ValidationMsg> content) {
                        super.onNext(content);
                        delegate.showToast("");
                    }
                })
        );
    }

    private void loginWithWeChat() {
        WeChatHelper weChatHelper = WeChatHelper.getInstance();
        // When the helper check fails, no login request is sent and nothing is shown.
        if (ObjectHelper.isNotEmptyCollection(weChatHelper)) {
            weChatHelper.sendAuthRequest();
        }
    }

    private void loginWithQQ() {
        QQHelper qqHelper = QQHelper.getInstance();
        if (ObjectHelper.isNotEmptyCollection(qqHelper)) {
            // Uses the listener that onActivityResult also passes to the SDK.
            qqHelper.loginWithQQ(this, qqResultListener);
        }
    }

    private void bindWechatAccount(String account) {

    }

    private void bindAccount(String openid, String avatar, String nickName, int type) {
        // type is 0 for WeChat and 1 for QQ, as passed by the two callers; a success reruns the
        // login query so the slots show the new binding.
        addDisposable(apiService.bindPersonal(ParamsUtils.buildMap(new String[]{"openid", "nickname",
                        "headimgurl", "type"},
                new String[]{openid, nickName, avatar, String.valueOf(type)}))
                .compose(RxHelper.applySchedulers())
                .subscribeWith(new ErrorHandleSubscriber<HttpResponse>() {
                    @Override
                    protected void onFailure(int errorCode, String errorMsg) {
                        super.onFailure(errorCode, errorMsg);
                        delegate.showToast(errorMsg);
                    }

                    @Override
                    public void onNext(HttpResponse content) {
                        super.onNext(content);
                        delegate.showToast("");
                        requestLoginAccounts();
                    }
                })
        );
    }

    /**
     * 通过微信授权码请求得到用户信息
     *
     * @param authCode 微信授权码
     */
    private void fetchWeChatUserInfo(String authCode) {
        // Only the failure path acts here: code 403 shows the server message, while other failures
        // whose data holds openid, nickname and headimgurl bind WeChat login with type 0. A
        // successful response triggers nothing beyond the base subscriber.
        addDisposable(apiService.getWxOauth(ParamsUtils.buildMap(new String[]{"code", "type"},
                new String[]{authCode, "1"}))
                .compose(RxHelper.applySchedulers())
                .subscribeWith(new ErrorHandleSubscriber<HttpResponse<ValidationMsg>>() {
                    @Override
                    protected void onFailure(int code, String msg, Object data) {
                        super.onFailure(code, msg, data);
                        if (code == 403) {
                            delegate.showToast(msg);
                        } else if (data instanceof Map) {
                            final Map<String, Object> map = (Map<String, Object>) data;
                            if (map.containsKey("openid")
                                    && map.containsKey("nickname")
                                    && map.containsKey("headimgurl")) {
                                String openid = map.get("openid").toString();
                                String nickName = map.get("nickname").toString();
                                String avatar = map.get("headimgurl").toString();
                                bindAccount(openid, avatar, nickName, 0);
                            }
                        }
                    }
                })
        );
    }

    /**
     * @param payMethod 展示哪种支付方式的绑定信息
     */
    private void openPayDetail(PayMethodEnum payMethod, String account, String img) {
        // Both detail launches pass the method enum, name and avatar as extras and use request
        // code 1, which onActivityResult answers by refreshing both queries.
        Intent intent = new Intent(this, BindAccountDetailActivityPresenter.class);
        intent.putExtra("intent_type", payMethod);
        intent.putExtra("intent_name", account);
        intent.putExtra("intent_img", img);
        startActivityForResult(intent, 1);
    }

    private void openLoginDetail(LoginMethodEnum loginMethod, String account, String img) {
        Intent intent = new Intent(this, BindAccountDetailActivityPresenter.class);
        intent.putExtra("intent_type", loginMethod);
        intent.putExtra("intent_name", account);
        intent.putExtra("intent_img", img);
        startActivityForResult(intent, 1);
    }

}
