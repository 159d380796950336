/*
 * Entry screen of the register/login flow, deciding where a user goes next. Typing an 11-character
 * phone enables next, and the server lookup opens the login page for a known number or the
 * register page for an unknown one. The WeChat and QQ icons start third-party login, whose results
 * reach this presenter as sticky EventBus events handled on the main thread. If the server
 * recognises the WeChat code or QQ openid, the user is logged in and the host activity finishes.
 * Otherwise BindPhoneFragmentPresenter opens with the openid, nickname, avatar and provider key (0
 * WeChat, 1 QQ).
 */
package com.lorrilia.mmd.presenter.user;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.lorrilia.mmd.AppContext;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.bean.HttpResponse;
import com.lorrilia.mmd.bean.user.QQAuth;
import com.lorrilia.mmd.bean.user.ValidationMsg;
import com.lorrilia.mmd.bean.user.WechatAuth;
import com.lorrilia.mmd.common.type.QQEnum;
import com.lorrilia.mmd.common.rx.RxSchedulers;
import com.lorrilia.mmd.common.rx.subscriber.ApiSubscriber;
import com.lorrilia.mmd.common.rx.subscriber.ProgressSubscriber;
import com.lorrilia.mmd.common.util.EventBusHelper;
import com.lorrilia.mmd.common.util.MapUtils;
import com.lorrilia.mmd.common.util.ObjectUtils;
import com.lorrilia.mmd.common.util.PushHelper;
import com.lorrilia.mmd.common.util.QqShareHelper;
import com.lorrilia.mmd.common.util.WxHelper;
import com.lorrilia.mmd.presenter.FragmentPresenter;
import com.lorrilia.mmd.presenter.user.account.RegisterOrLoginActivityPresenter;
import com.lorrilia.mmd.qq.QQLoginListener;
import com.lorrilia.mmd.view.account.JudgeOperationPage;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * description 判断微信账号是否可登陆
 */
public class JudgeOperationFragmentPresenter extends FragmentPresenter<JudgeOperationPage>
        implements TextWatcher, View.OnClickListener {
    /**
     * Callback object passed to the QQ login call; created in initData, so a QQ tap before that
     * would pass null.
     */
    public QQLoginListener qqLogin;//QQ登陆回调

    @Override
    protected Class<JudgeOperationPage> getDelegateClass() {
        return JudgeOperationPage.class;
    }

    @Override
    protected void initData() {
        super.initData();
        // Registration is what lets the sticky WechatAuth and QQAuth handlers below run; EventBus
        // delivers sticky events posted before registration as soon as the subscriber registers.
        qqLogin = new QQLoginListener(QQEnum.QQLOGIN);
        EventBusHelper.registerIfAbsent(this);
    }

    @Override
    public void onDestroy() {
        // Unregistered before the base teardown so no auth event is delivered to a destroyed
        // fragment.
        EventBusHelper.unregisterIfRegistered(this);
        super.onDestroy();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        delegate.setOnClickListeners(this, R.id.bt_next, R.id.iv_wechat, R.id.iv_qq);
        delegate.addTextWatchers(this, R.id.et_phone);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Enables next only at exactly 11 characters, using the edited text itself rather than
        // reading the field through the delegate.
        if (s.length() == 11)
            delegate.enableNext();
        else
            delegate.disableNext();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_next:
                checkPhone();
                break;
            case R.id.iv_wechat:
                loginWeChat();
                break;
            case R.id.iv_qq:
                loginQQ();
                break;
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onLoginForWeChatSucceed(WechatAuth wechatAuth) {
        // The sticky event is removed before use so it is not handled a second time when a
        // subscriber registers again later.
        EventBusHelper.removeStickyEvent(wechatAuth);
        if (ObjectUtils.isNotNull(wechatAuth)) {
            // Only the authorization code is used; it is exchanged with the server, which decides
            // between logging in and binding a phone.
            loginWeChatCode(wechatAuth.getCode());
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onLoginForQQSucceed(QQAuth auth) {
        EventBusHelper.removeStickyEvent(auth);
        if (ObjectUtils.isNotNull(auth)) {
            //设置openid、token和过期时间
            AppContext.getTencent().setOpenId(auth.getOpenid());
            AppContext.getTencent().setAccessToken(auth.getAccessToken(), String.valueOf(auth.getExpiresIn()));
            UserInfo info = new UserInfo(getActivity(), AppContext.getTencent().getQQToken());
            info.getUserInfo(new IUiListener() {
                @Override
                public void onComplete(Object o) {
                    // Empty strings are the fallback: if "nickname" is missing the exception
                    // leaves both values empty, and if only "figureurl_1" is missing the nickname
                    // is kept. The openid check runs even when parsing fails.
                    String headUrl = "", nickName = "";
                    if (o instanceof JSONObject) {
                        JSONObject json = (JSONObject) o;
                        try {
                            nickName = json.getString("nickname");
                            headUrl = json.getString("figureurl_1");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    checkOpenid(auth.getOpenid(), headUrl, nickName);

                }

                // Errors and cancellation end the QQ flow silently; no server check or navigation
                // follows.
                @Override
                public void onError(UiError e) {
                }

                @Override
                public void onCancel() {
                }
            });
        }
    }

    //微信第三方登陆
    private void loginWeChat() {
        WxHelper wxHelper = WxHelper.getInstance();
        // A null helper makes the tap a no-op; the code that comes back is handled by
        // onLoginForWeChatSucceed as a WechatAuth event.
        if (ObjectUtils.isNotNull(wxHelper))
            wxHelper.sendAuthRequest();
    }

    //qq第三方登陆
    private void loginQQ() {
        QqShareHelper qqShareHelper = QqShareHelper.getInstance();
        if (ObjectUtils.isNotNull(qqShareHelper))
            qqShareHelper.loginQq(getActivity(), qqLogin);
    }

    //微信登陆 code发送到服务器,并返回openID和用户信息
    private void loginWeChatCode(String code) {
        // The server answers with user data for a known WeChat account, or fails with openid,
        // nickname and avatar for an unknown one.
        addDisposable(apiService.getWxOauth(MapUtils.toMap(new String[]{"code"}, new String[]{code}))
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ProgressSubscriber<HttpResponse<ValidationMsg>>(getActivity()) {
                    @Override
                    public void onNext(HttpResponse<ValidationMsg> httpResponse) {
                        super.onNext(httpResponse);
                        if (ObjectUtils.isNotNull(httpResponse)) {
                            saveUserAndFinish(httpResponse.getData());
                        }
                    }

                    @Override
                    protected void onFailureData(Object data) {
                        super.onFailureData(data);
                        // Binding proceeds only when the failure data is a map holding all three
                        // keys; otherwise the flow stops with nothing shown beyond the base
                        // handling.
                        if (data instanceof Map) {
                            Map map = (Map) data;
                            if (map.containsKey("openid")
                                    && map.containsKey("nickname") && map.containsKey("headimgurl")) {
                                String openid = map.get("openid").toString();
                                String nickname = map.get("nickname").toString();
                                String headImg = map.get("headimgurl").toString();
                                goToBindPhone(openid, headImg, nickname, 0);
                            }
                        }
                    }
                }));
    }

    //QQ登陆,检查openID,并返回用户信息
    private void checkOpenid(String openid, String headImg, String nickname) {
        addDisposable(apiService.getQqOauth(MapUtils.toMap(new String[]{"openid"}, new String[]{openid}))
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ProgressSubscriber<HttpResponse<ValidationMsg>>(getActivity()) {
                    @Override
                    public void onNext(HttpResponse<ValidationMsg> httpResponse) {
                        super.onNext(httpResponse);
                        if (ObjectUtils.isNotNull(httpResponse)) {
                            saveUserAndFinish(httpResponse.getData());
                        }
                    }

                    @Override
                    protected void onFailureData(Object data) {
                        super.onFailureData(data);
                        // Any QQ lookup failure leads to binding, using the profile values already
                        // taken from the QQ SDK and provider key 1.
                        goToBindPhone(openid, headImg, nickname, 1);
                    }
                }));
    }

    //获取用户信息
    private void refreshUserInfo() {
        addDisposable(apiService.getUserInfo()
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiSubscriber<HttpResponse>() {
                    @Override
                    public void onNext(HttpResponse httpResponse) {
                        // Only the base handling runs; the refreshed data is not used here.
                        super.onNext(httpResponse);
                    }
                }));
    }

    //验证手机号是否存在
    private void checkPhone() {
        // The same lookup as the bind screen, but the outcome chooses between the login page
        // (known) and the register page (unknown).
        final String phone = delegate.getPhone();
        addDisposable(apiService.getUserValidation(phone)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ProgressSubscriber<HttpResponse<ValidationMsg>>(getActivity(), "正在验证") {
                    @Override
                    public void onNext(HttpResponse<ValidationMsg> httpResponse) {
                        onPhoneChecked(httpResponse);
                    }

                    @Override
                    protected void onFailureMessage(int code, String message) {
                        // A 404 means the number is not registered, so the register page opens
                        // with the phone prefilled; other failures only show the message.
                        if (code == 404) {//手机号不存在
                            try {
                                RegisterOrLoginActivityPresenter activityPresenter = (RegisterOrLoginActivityPresenter) getActivity();
                                if (null != activityPresenter) {
                                    RegisterFragmentPresenter fragmentPresenter = new RegisterFragmentPresenter();

                                    Bundle bundle = new Bundle();
                                    bundle.putString("ARGUMENT_KEY", phone);//手机号
                                    fragmentPresenter.setArguments(bundle);

                                    activityPresenter.showFragment(fragmentPresenter, "SECOND", "注册");
                                }
                            } catch (ClassCastException e) {
                                delegate.showToast("程序异常");
                                e.printStackTrace();
                            }

                        } else
                            delegate.showToast(message);
                    }

                    public void onPhoneChecked(HttpResponse<ValidationMsg> httpResponse) {//手机号存在
                        // The response is passed to the base subscriber before branching on it.
                        super.onNext(httpResponse);
                        if (httpResponse.isSuccess()) {
                            try {
                                RegisterOrLoginActivityPresenter activityPresenter = (RegisterOrLoginActivityPresenter) getActivity();
                                if (null != activityPresenter) {
                                    LoginFragmentPresenter fragmentPresenter = new LoginFragmentPresenter();

                                    Bundle bundle = new Bundle();
                                    bundle.putString("ARGUMENT_KEY", phone);//手机号
                                    fragmentPresenter.setArguments(bundle);

                                    activityPresenter.showFragment(fragmentPresenter, "THIRD", "登录");
                                }
                            } catch (ClassCastException e) {
                                delegate.showToast("程序异常");
                                e.printStackTrace();
                            }

                        } else {
                            // A response that arrives but is not successful is routed through the
                            // 404 branch and therefore also opens the register page.
                            onFailureMessage(404,httpResponse.getMessage());
                        }
                    }

                }));

    }

    //登录成功后的处理
    private void saveUserAndFinish(ValidationMsg validationMsg) {
        // Login state is handed to PushHelper first; the profile refresh is then fired off and the
        // activity finishes without waiting for it.
        PushHelper.onLoginSuccess(validationMsg);
        //刷新用户信息
        refreshUserInfo();
        RegisterOrLoginActivityPresenter activityPresenter = (RegisterOrLoginActivityPresenter) getActivity();
        if (null != activityPresenter) {
            activityPresenter.finishWithSuccess();
        }
    }

    //前往手机绑定页面
    private void goToBindPhone(String openid, String headImg, String nickname, int key) {
        // Unlike checkPhone, this cast is not wrapped in a try, so a host of another type would
        // throw here.
        RegisterOrLoginActivityPresenter activityPresenter = (RegisterOrLoginActivityPresenter) getActivity();
        if (null != activityPresenter) {
            BindPhoneFragmentPresenter fragmentPresenter = new BindPhoneFragmentPresenter();

            Bundle bundle = new Bundle();
            // These keys and the provider int match what BindPhoneFragmentPresenter reads: openid,
            // avatar, nickname and 0 or 1 for WeChat or QQ.
            bundle.putString("argument_key", openid);
            bundle.putString("argument_img", headImg);
            bundle.putString("argument_name", nickname);
            bundle.putInt("argument_key_1", key);
            fragmentPresenter.setArguments(bundle);

            activityPresenter.showFragment(fragmentPresenter, "SIX", "手机号绑定");
        }
    }
}
