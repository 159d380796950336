/*
 * Drives the phone-verification screen: it loads a captcha image, asks the server to text a code
 * once a captcha is typed, runs a 120-second countdown, and submits the phone, SMS code and
 * profile data from the fragment arguments to verify the account. The argument fields feed both
 * requests. The text watcher keeps the submit button enabled only while isInputValid passes. Every
 * request and the countdown go through addDisposable, and countdownDisposable is also kept on its
 * own so a new countdown can stop the old one.
 */
package com.lorrilia.mmd.presenter.user.account;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.bean.HttpResponse;
import com.lorrilia.mmd.bean.user.ValidationMsg;
import com.lorrilia.mmd.common.rx.RxHelper;
import com.lorrilia.mmd.common.rx.subscriber.ErrorHandleSubscriber;
import com.lorrilia.mmd.common.rx.subscriber.ProgressDialogSubscriber;
import com.lorrilia.mmd.common.utils.LoginHelper;
import com.lorrilia.mmd.common.utils.ObjectHelper;
import com.lorrilia.mmd.common.utils.ParamsUtils;
import com.lorrilia.mmd.presenter.FragmentPresenter;
import com.lorrilia.mmd.view.user.account.VerifyPhoneDelegate;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

public class VerifyPhoneFragmentPresenter extends FragmentPresenter<VerifyPhoneDelegate>
        implements TextWatcher, View.OnClickListener {

    /**
     * type selects the flow, and 0 shows and requires a password. account is sent under the type
     * key of the verify request, while openid, phone, img and name come from the arguments and are
     * posted as they are.
     */
    private int type, account;
    private String phone, openid, img, name;
    /**
     * Handle to the running countdown, set in onSubscribe and kept so startCountdown and onDestroy
     * can stop it.
     */
    private Disposable countdownDisposable;

    @Override
    protected Class<VerifyPhoneDelegate> getDelegateClass() {
        return VerifyPhoneDelegate.class;
    }

    @Override
    public void onResume() {
        super.onResume();
        delegate.getView(R.id.et_image_code).requestFocus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the timer so its ticks no longer write to the delegate after the fragment is gone.
        if (ObjectHelper.isNotEmptyCollection(countdownDisposable)
                && !countdownDisposable.isDisposed())
            countdownDisposable.dispose();
    }

    @Override
    protected void initData() {
        super.initData();
        // Makes this presenter the click listener and text watcher of the delegate's views, so
        // onClick and onTextChanged below receive their events.
        delegate.setOnClickListeners(this);
        delegate.addTextWatchers(this);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Arguments are optional: without them type and account stay 0, so the password flow is
        // shown and the strings stay null.
        if (ObjectHelper.isNotEmptyCollection(getArguments())) {
            type = getArguments().getInt("argument_key_type", 0);
            account = getArguments().getInt("argument_key_account", 0);
            openid = getArguments().getString("argument_key_openid");
            phone = getArguments().getString("argument_key_phone");
            img = getArguments().getString("argument_key_img");
            name = getArguments().getString("argument_key_name");
        }
        // The captcha is fetched at once because an SMS code can only be requested with it.
        loadImageCode();
        initPasswordView();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Checked again on each keystroke in any watched field, so the button always follows the
        // current contents.
        if (isInputValid()) {
            delegate.enableSubmitButton();
        } else {
            delegate.disableSubmitButton();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_enter:
                submitVerify();
                break;
            case R.id.iv_visible:
                delegate.togglePasswordVisibility();
                break;
            case R.id.tv_code:
                loadImageCode();
                break;
            case R.id.tv_time:
                // The SMS request posts the typed captcha, so it is sent only when that field is
                // non-empty; otherwise a toast is shown instead.
                if (hasImageCode()) {
                    //发送短信验证码
                    sendSmsCode();
                } else {
                    delegate.showToast("");
                }
                break;
            default:
                break;
        }
    }

    private void initPasswordView() {
        if (type == 0) {
            delegate.showPasswordLayout();
        }
    }

    private boolean isInputValid() {
        String code = delegate.getImageCode();
        String msg = delegate.getMsgCode();
        String password = delegate.getPassword();
        // Example: with type 1, SMS code 123456 and captcha ab12 the input is valid whatever the
        // password holds; with type 0 a password of 12345 makes it invalid, while six or more
        // characters pass.
        boolean msgCodeValid = !TextUtils.isEmpty(msg) && msg.length() == 6;
        boolean passwordCodeValid = !TextUtils.isEmpty(password) && password.length() >= 6;
        boolean imageCodeValid = !TextUtils.isEmpty(code) && code.length() == 4;
        return msgCodeValid && imageCodeValid
                && (type != 0 || passwordCodeValid);
    }

    private boolean hasImageCode() {
        return !TextUtils.isEmpty(delegate.getImageCode());
    }

    private void submitVerify() {
        // The value under the type key is the account argument, not the type field; nickname and
        // headimgurl carry the name and img arguments.
        Map<String, String> body = ParamsUtils.buildMap(new String[]{"openid", "phone", "msg_code",
                        "type", "nickname", "headimgurl"},
                new String[]{openid, phone, delegate.getMsgCode(), String.valueOf(account), name, img});
        if (type == 0) {
            body.put("password", delegate.getPassword());
        }
        addDisposable(apiService.verifyPhone(body)
                .compose(RxHelper.applySchedulers())
                .subscribeWith(new ProgressDialogSubscriber<HttpResponse<ValidationMsg>>(getActivity()) {
                    @Override
                    public void onNext(HttpResponse<ValidationMsg> data) {
                        super.onNext(data);
                        // The login data is stored first, then the user info request starts and
                        // the host activity is told the login succeeded.
                        if (ObjectHelper.isNotEmptyCollection(data)) {
                            //保存登录信息
                            LoginHelper.saveLoginInfo(data.getData());
                            //触发请求用户信息
                            fetchUserInfo();
                            // The host must be a RegisterOrLoginActivityPresenter, or this cast
                            // throws; a null activity, as after detaching, only skips the
                            // callback.
                            RegisterOrLoginActivityPresenter activity =
                                    (RegisterOrLoginActivityPresenter) VerifyPhoneFragmentPresenter.this.getActivity();
                            if (activity != null) {
                                activity.onLoginSucceed();
                            }
                            delegate.showToast("");
                        }
                    }

                    @Override
                    protected void onFailed(int errorCode, String errorMsg) {
                        super.onFailed(errorCode, errorMsg);
                        //验证失败弹出提示
                        delegate.showToast(errorMsg);
                    }
                })
        );
    }

    private void startCountdown() {
        // Stops any earlier countdown, so a second SMS request never leaves two timers writing to
        // the same label.
        if (ObjectHelper.isNotEmptyCollection(countdownDisposable)
                && !countdownDisposable.isDisposed())
            countdownDisposable.dispose();
        // interval emits 0, 1, 2 and so on one second apart, the first after one second; ticks are
        // observed on the main thread because they update the view.
        Observable.interval(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stored for cancellation and also added to the shared disposables, so it
                        // ends with the presenter as well.
                        countdownDisposable = d;
                        addDisposable(countdownDisposable);
                    }

                    @Override
                    public void onNext(Long value) {
                        // Remaining seconds: tick 0 shows 120, tick 5 shows 115, and tick 120
                        // reaches 0, where the label is cleared and the timer stopped about 121
                        // seconds after start.
                        long last = 120 - value;
                        delegate.setCountdownText(last + "");
                        if (last == 0) {
                            delegate.setCountdownText("");
                            if (!countdownDisposable.isDisposed())
                                countdownDisposable.dispose();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 发送短信验证码
     */
    private void sendSmsCode() {
        // The typed image code is sent with the phone; type is the fixed value 2 here.
        Map<String, String> body = ParamsUtils.buildMap(new String[]{"phone", "type", "code"},
                new String[]{phone, "2", delegate.getImageCode()});
        addDisposable(apiService.sendSmsCode(body)
                .compose(RxHelper.applySchedulers())
                .subscribeWith(new ErrorHandleSubscriber<HttpResponse<ValidationMsg>>() {
                    @Override
                    public void onNext(HttpResponse<ValidationMsg> msg) {
                        delegate.showToast("");
                        // The countdown starts only after the server accepted the request; a
                        // failure shows its message and leaves the label unchanged.
                        startCountdown();
                    }

                    @Override
                    protected void onFailed(int errorCode, String errorMsg) {
                        delegate.showToast(errorMsg);
                    }
                })
        );
    }

    private void loadImageCode() {
        addDisposable(apiService.getCaptcha()
                .compose(RxHelper.applySchedulers())
                .subscribeWith(new ErrorHandleSubscriber<ResponseBody>() {
                    @Override
                    public void onNext(ResponseBody body) {
                        // decodeStream returns null when the bytes cannot be decoded; the body is
                        // closed right after reading to release the response.
                        Bitmap bitmap = BitmapFactory.decodeStream(body.byteStream());
                        body.close();
                        delegate.setCaptchaImage(bitmap);
                    }
                })
        );
    }

    private void fetchUserInfo() {
        // Only the base subscriber handles this result; nothing is stored here.
        addDisposable(apiService.getUserInfo()
                .compose(RxHelper.applySchedulers())
                .subscribeWith(new ErrorHandleSubscriber<HttpResponse>() {
                    @Override
                    public void onNext(HttpResponse userInfo) {
                        super.onNext(userInfo);
                    }
                })
        );
    }
}
