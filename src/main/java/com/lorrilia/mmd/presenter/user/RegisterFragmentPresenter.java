/*
 * Drives the registration step of the account flow. A captcha image is loaded first. Once an image
 * code is typed, an SMS code is requested and a 120-second resend countdown runs, and finally the
 * registration is submitted. The phone number is read from the fragment arguments under
 * "ARGUMENT_KEY" by both the SMS request and the registration. Edits in the three code and
 * password fields re-evaluate the form and toggle the register button. After a successful
 * registration the host activity drops the SECOND and THIRD steps and shows a login fragment
 * carrying the same phone.
 */
package com.lorrilia.mmd.presenter.user;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.bean.HttpResponse;
import com.lorrilia.mmd.bean.user.ValidationMsg;
import com.lorrilia.mmd.common.rx.RxSchedulers;
import com.lorrilia.mmd.common.rx.subscriber.ApiSubscriber;
import com.lorrilia.mmd.common.rx.subscriber.ProgressSubscriber;
import com.lorrilia.mmd.common.util.IntentHelper;
import com.lorrilia.mmd.common.util.MapUtils;
import com.lorrilia.mmd.presenter.FragmentPresenter;
import com.lorrilia.mmd.presenter.user.account.RegisterOrLoginActivityPresenter;
import com.lorrilia.mmd.view.account.RegisterFragment;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

public class RegisterFragmentPresenter extends FragmentPresenter<RegisterFragment> implements View.OnClickListener, TextWatcher {
    /**
     * Handle of the running countdown, kept so a new countdown can cancel the old one and the
     * countdown can stop itself at zero.
     */
    private Disposable disposable;

    @Override
    protected Class<RegisterFragment> getDelegateClass() {
        return RegisterFragment.class;
    }

    @Override
    protected void initListeners() {
        // Clicks on these five views are dispatched by id in onClick. Every change in the three
        // watched fields reruns isFormValid through onTextChanged.
        delegate.setOnClickListeners(this, new int[]{R.id.tv_time, R.id.tv_code, R.id.iv_visible, R.id.bt_register, R.id.tv_protocol});
        delegate.addTextWatchers(this, new int[]{R.id.et_image_code, R.id.et_msg_code, R.id.et_password});
    }


    @Override
    protected void initData() {
        // The captcha is fetched as soon as data is initialised, so an image is on screen before
        // the user can request an SMS code.
        loadCaptcha();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_visible:
                delegate.togglePasswordVisibility();
                break;
            case R.id.tv_time: /* 倒计时 */
                // Any non-empty image code is enough to request the SMS; its length is not checked
                // here. A 403 reply is turned into a wrong-image-code toast in sendSmsCode.
                if (hasImageCode()) {
                    sendSmsCode();
                } else
                    delegate.showToast("请先输入图形验证码");
                break;
            case R.id.tv_code:
                // Tapping the code view fetches a fresh captcha, replacing the shown bitmap.
                loadCaptcha();
                break;
            case R.id.bt_register:
                register();
                break;
            case R.id.tv_protocol:
                IntentHelper.openUserProtocol(getActivity());
                break;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // All three fields are rechecked on every keystroke, so the button reflects the whole form
        // and not only the field that changed.
        if (isFormValid())
            delegate.enableRegisterButton();
        else
            delegate.disableRegisterButton();
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * 判断表单是否填写正确
     *
     * @return 填写正确返回true
     */
    private boolean isFormValid() {
        String imageCode = delegate.getImageCode();
        String msgCode = delegate.getMsgCode();
        String password = delegate.getPassword();

        // Image code must be exactly 4 characters, SMS code exactly 6, password at least 6. For
        // example, image "ab1c", code "123456" and password "abc12" fail only on the password.
        boolean isImageCode = !TextUtils.isEmpty(imageCode) && imageCode.length() == 4;
        boolean isMsgCode = !TextUtils.isEmpty(msgCode) && msgCode.length() == 6;
        boolean isPassword = !TextUtils.isEmpty(password) && password.length() >= 6;

        return isImageCode && isMsgCode && isPassword;
    }

    private boolean hasImageCode() {
        String imageCode = delegate.getImageCode();
        return !TextUtils.isEmpty(imageCode);
    }

    private void startCountdown() {
        // A running countdown is disposed first, so sending again restarts from 120 instead of two
        // tickers writing to the same label.
        if (disposable != null && !disposable.isDisposed())
            disposable.dispose();
        // interval emits 0, 1, 2, … with the first value one second after subscribing. It ticks on
        // the computation scheduler and is observed on the main thread, because onTick touches
        // views.
        Observable.interval(1L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stored so that onTick can stop this subscription and a later
                        // startCountdown can cancel it. addDisposable also ties it to the
                        // presenter's other subscriptions.
                        disposable = d;
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(Long aLong) {
                        onTick(aLong);
                    }

                    public void onTick(Long aLong) {
                        // Remaining seconds = 120 minus the tick: tick 0 shows "120s" and tick 119
                        // shows "1s". Tick 120 gives 0, which replaces the label with the retry
                        // text and disposes the subscription, so the label never goes negative.
                        long time = 120 - aLong;
                        delegate.setCountdownText(time + "s");
                        if (time == 0) {
                            delegate.setCountdownText("重新获取");
                            if (!disposable.isDisposed())
                                disposable.dispose();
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

    private void sendSmsCode() {
        if (getArguments() != null) {
            String imageCode = delegate.getImageCode();
            String phone = getArguments().getString("ARGUMENT_KEY");
            // Keys and values are passed as parallel arrays in matching order; the type value is
            // sent as "0".
            Map<String, String> params = MapUtils.toMap(
                    new String[]{"phone", "code", "type"},
                    new String[]{phone, imageCode, "0"});
            // The toast and countdown run only on success, so a failed send does not lock the
            // resend label into a countdown.
            addDisposable((Disposable) apiService.sendSmsCode(params)
                    .compose(RxSchedulers.applySchedulers())
                    .subscribeWith(new ApiSubscriber() {
                        @Override
                        public void onNext(Object o) {
                            onSmsSent((HttpResponse<ValidationMsg>) o);
                        }

                        public void onSmsSent(HttpResponse<ValidationMsg> response) {
                            delegate.showToast("验证码发送成功");
                            startCountdown();
                        }

                        @Override
                        protected void onFailureMessage(int responseCode, String responseMessage) {
                            // Only 403 and 500 get their own toasts; any other failure code shows
                            // nothing from this override.
                            switch (responseCode) {
                                case 403:
                                    delegate.showToast("图形验证码不正确");
                                    break;
                                case 500:
                                    delegate.showToast("短信已发送，请稍后再试");
                                    break;
                            }
                        }
                    }));
        } else
            delegate.showToast("程序异常");
    }

    /**
     * 加载验证码图片
     */
    private void loadCaptcha() {
        addDisposable(apiService.getCaptcha()
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        onCaptchaReceived((ResponseBody) o);
                    }

                    public void onCaptchaReceived(ResponseBody response) {
                        Bitmap captcha;
                        // The body is raw image bytes decoded into a bitmap. It is closed in
                        // finally even if decoding throws, and the image is set only after
                        // closing, so a thrown decode error never reaches setCaptchaImage.
                        try {
                            InputStream inputStream = response.byteStream();
                            captcha = BitmapFactory.decodeStream(inputStream);
                        } finally {
                            response.close();
                        }
                        delegate.setCaptchaImage(captcha);
                    }
                }));
    }

    /**
     * 注册操作
     */
    private void register() {
        assert getArguments() != null;
        // Final because the success callback reuses it to prefill the login step.
        final String phone = getArguments().getString("ARGUMENT_KEY");
        Map<String, String> params = MapUtils.toMap(
                new String[]{"nick_name", "password", "msg_code", "phone"}
                , new String[]{"test", delegate.getPassword(), delegate.getMsgCode(), phone});

        // ProgressSubscriber is given the activity and a "registering" label. Both overrides call
        // super first, so its own success and failure handling still runs.
        addDisposable((Disposable) apiService.register(params)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ProgressSubscriber(getActivity(), "正在注册") {
                    @Override
                    public void onNext(Object o) {
                        onRegisterSuccess((HttpResponse<ValidationMsg>) o);
                    }

                    @Override
                    protected void onFailureMessage(int responseCode, String responseMessage) {
                        super.onFailureMessage(responseCode, responseMessage);
                        // Only a 403 failure has its server message shown to the user here.
                        if (403 == responseCode)
                            delegate.showToast(responseMessage);
                    }

                    public void onRegisterSuccess(HttpResponse<ValidationMsg> response) {
                        super.onNext(response);
                        delegate.showToast("注册成功");
                        // The host activity is cast to the login/register presenter. The null
                        // check skips navigation when the fragment no longer has an activity.
                        RegisterOrLoginActivityPresenter activity = (RegisterOrLoginActivityPresenter) getActivity();
                        if (activity != null) {
                            // SECOND and THIRD are removed first, then a LoginFragmentPresenter is
                            // added under FOUR with the login title. The phone goes into the same
                            // "ARGUMENT_KEY" this fragment reads.
                            activity.removeFragment(RegisterOrLoginActivityPresenter.SECOND);
                            activity.removeFragment(RegisterOrLoginActivityPresenter.THIRD);
                            LoginFragmentPresenter fragmentPresenter = new LoginFragmentPresenter();
                            Bundle bundle = new Bundle();
                            bundle.putString("ARGUMENT_KEY", phone);
                            fragmentPresenter.setArguments(bundle);
                            activity.showFragment(fragmentPresenter, RegisterOrLoginActivityPresenter.FOUR, "登录");
                        }
                    }
                }));
    }
}
