/*
 * Password reset screen for a phone number passed in the fragment arguments. It loads an image
 * captcha when data is initialised and again on tap. It sends an SMS code once the captcha field
 * has text, then runs a 120-second resend countdown. It submits the SMS code and new password, and
 * pops back through the host activity on success. Every change to the captcha, SMS-code or
 * password field rechecks the form and toggles the submit button. The countdown subscription is
 * kept in a field so that starting a new countdown disposes the old one.
 */
package com.lorrilia.mmd.presenter.user;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.lorrilia.mmd.common.util.MapUtils;
import com.lorrilia.mmd.presenter.FragmentPresenter;
import com.lorrilia.mmd.presenter.user.account.RegisterOrLoginActivityPresenter;
import com.lorrilia.mmd.view.account.FindPwdPage;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

/**
 * description 找回密码页面
 */
public class FindPwdFragmentPresenter extends FragmentPresenter<FindPwdPage>
        implements TextWatcher, View.OnClickListener {
    /**
     * Current countdown subscription; replaced each time startCountdown subscribes, and disposed
     * when the count reaches zero.
     */
    private Disposable disposable;

    @Override
    protected Class<FindPwdPage> getDelegateClass() {
        return FindPwdPage.class;
    }

    @Override
    protected void initListeners() {
        //绑定点击事件
        delegate.setOnClickListeners(this,
                R.id.tv_time, R.id.tv_code, R.id.iv_visible, R.id.bt_enter);
        //绑定内容change监听
        delegate.addTextWatchers(this,
                R.id.et_image_code, R.id.et_msg_code, R.id.et_password);
    }

    @Override
    protected void initData() {
        // The captcha is fetched as soon as data is initialised, because an SMS code cannot be
        // requested without it.
        loadCaptcha();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_time:
                // The send-code tap is refused until the image-code field has text, since that
                // code is sent along with the SMS request.
                if (isPhoneFilled())
                    sendMsgCode();
                else delegate.showToast("请先输入图形验证码");
                break;
            case R.id.tv_code:
                // Tapping the captcha image requests a fresh one, for when the current image is
                // unreadable or the server rejected it.
                loadCaptcha();
                break;
            case R.id.iv_visible:
                delegate.togglePasswordVisibility();
                break;
            case R.id.bt_enter:
                submitReset();
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs for all three watched fields, so the submit button reflects the whole form after
        // every keystroke.
        if (isFormValid())
            delegate.enableRegisterButton();
        else
            delegate.disableRegisterButton();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private boolean isFormValid() {
        String imageCode = delegate.getImageCode();
        String msgCode = delegate.getMsgCode();
        String password = delegate.getPassword();

        // Captcha must be exactly 4 characters, SMS code exactly 6 and password at least 6:
        // "abcd", "123456" and "secret" pass, while a 5-digit SMS code keeps the button disabled.
        boolean isImageCodeValid = !TextUtils.isEmpty(imageCode) && imageCode.length() == 4;
        boolean isMsgCodeValid = !TextUtils.isEmpty(msgCode) && msgCode.length() == 6;
        boolean isPasswordValid = !TextUtils.isEmpty(password) && password.length() >= 6;

        return isImageCodeValid && isMsgCodeValid && isPasswordValid;
    }

    /*图形验证码是否有被填写*/
    private boolean isPhoneFilled() {
        // Only emptiness is checked here, so a 1-character captcha still lets the SMS request go
        // out and the server decides.
        return !TextUtils.isEmpty(delegate.getImageCode());
    }

    //开始计时
    private void startCountdown() {
        // interval emits 0, 1, 2 ... one second apart on the computation scheduler, and each tick
        // is moved to the main thread before the text view is updated.
        Observable.interval(1, TimeUnit.SECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // An earlier countdown still running is disposed first, so two timers
                        // never write to the same label; the new one is also handed to
                        // addDisposable with the network subscriptions.
                        if (disposable != null && !disposable.isDisposed())
                            disposable.dispose();
                        disposable = d;
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(Long aLong) {
                        updateCountdown(aLong);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    /*更新倒计时*/
                    public void updateCountdown(Long aLong) {
                        // Remaining seconds are 120 minus the tick: tick 0 shows "120s", tick 119
                        // shows "1s", and tick 120 gives 0, which is replaced by the retry label
                        // and stops the timer.
                        long lastSecond = 120 - aLong;
                        delegate.setCountdownText(lastSecond + "s");

                        if (lastSecond == 0) {
                            delegate.setCountdownText("重新获取");

                            if (!disposable.isDisposed())
                                disposable.dispose();
                        }
                    }
                });
    }

    //发送短信验证码
    private void sendMsgCode() {
        if (null != getArguments()) {
            String code = delegate.getImageCode();
            // The phone number comes from the fragment arguments rather than a text field, so this
            // screen depends on the caller putting it under "ARGUMENT_KEY".
            String phone = getArguments().getString("ARGUMENT_KEY");

            // The request always sends type "1" together with the phone and the captcha text.
            Map<String, String> map = MapUtils.toMap(
                    new String[]{"phone", "code", "type"},
                    new String[]{phone, code, "1"});

            addDisposable(apiService.sendSmsCode(map)
                    .compose(RxSchedulers.applySchedulers())
                    .subscribeWith(new ApiSubscriber<HttpResponse<ValidationMsg>>() {
                        @Override
                        public void onNext(HttpResponse<ValidationMsg> httpResponse) {
                            delegate.showToast("验证码发送成功");
                            // The countdown starts only after the server accepts the send, so a
                            // rejected captcha does not lock the resend label.
                            startCountdown();
                        }

                        @Override
                        protected void onFailureMessage(int code, String message) {
                            // 403 is reported as a wrong captcha and 500 as an SMS already sent;
                            // any other failure code shows nothing.
                            if (code == 403) {
                                delegate.showToast("图形验证码不正确");
                            } else if (code == 500) {
                                delegate.showToast("短信已发送，请稍后再试");
                            }

                        }
                    }));
        } else delegate.showToast("程序异常");
    }

    //加载图形验证码
    private void loadCaptcha() {
        addDisposable(apiService.getCaptcha()
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiSubscriber<ResponseBody>() {
                    @Override
                    public void onNext(ResponseBody body) {
                        // The response body is the raw image; it is decoded into a bitmap and then
                        // closed. If the bytes cannot be decoded, decodeStream yields null and
                        // that is what the view receives.
                        InputStream bis = body.byteStream();
                        Bitmap bitmap = BitmapFactory.decodeStream(bis);
                        body.close();

                        delegate.setCaptchaImage(bitmap);
                    }
                }));
    }

    //提交新密码
    private void submitReset() {
        if (null != getArguments()) {
            String phoneNum = getArguments().getString("ARGUMENT_KEY");

            // The reset payload combines the phone from the arguments with the SMS code and
            // password typed on screen.
            Map<String, String> map = MapUtils.toMap(new String[]{"phone", "msg_code", "password"},
                    new String[]{phoneNum, delegate.getMsgCode(), delegate.getPassword()});

            addDisposable(apiService.resetPassword(map)
                    .compose(RxSchedulers.applySchedulers())
                    .subscribeWith(new ProgressSubscriber<HttpResponse>(getActivity(), R.string.login_updating) {
                        @Override
                        public void onNext(HttpResponse httpResponse) {
                            onResetSucceed(httpResponse);
                        }

                        @Override
                        protected void onFailureMessage(int code, String message) {
                            // The base handling runs first, then the server message is shown as a
                            // toast.
                            super.onFailureMessage(code, message);
                            delegate.showToast(message);
                        }

                        /*重置密码成功*/
                        public void onResetSucceed(HttpResponse httpResponse) {
                            // On success the base subscriber sees the response, a success toast is
                            // shown, and the host activity's back action removes this screen.
                            super.onNext(httpResponse);

                            delegate.showToast(R.string.login_update_succeed);

                            RegisterOrLoginActivityPresenter activityPresenter
                                    = (RegisterOrLoginActivityPresenter) getActivity();
                            if (null != activityPresenter)
                                activityPresenter.onBackPressed();//回退
                        }
                    }));
        }
    }
}
