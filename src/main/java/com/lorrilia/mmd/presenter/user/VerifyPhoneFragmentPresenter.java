/*
 * Drives a screen that binds an account to a phone number after an image captcha and an SMS code
 * are entered. Fragment arguments are read once in initData, and a captcha image is then loaded.
 * Taps on the send-code label post the image code and start a countdown. Text changes re-check the
 * form, and the enter button submits everything to bindOauth. Every subscription goes through
 * addDisposable, and the countdown is also kept in a field so it can be cancelled early.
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
import com.lorrilia.mmd.common.util.PushHelper;
import com.lorrilia.mmd.common.util.ObjectUtils;
import com.lorrilia.mmd.common.util.MapUtils;
import com.lorrilia.mmd.common.rx.subscriber.ApiSubscriber;
import com.lorrilia.mmd.common.rx.subscriber.ProgressSubscriber;
import com.lorrilia.mmd.common.rx.RxSchedulers;
import com.lorrilia.mmd.presenter.FragmentPresenter;
import com.lorrilia.mmd.presenter.user.account.RegisterOrLoginActivityPresenter;
import com.lorrilia.mmd.view.account.VerifyPhoneFragment;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

public class VerifyPhoneFragmentPresenter extends FragmentPresenter<VerifyPhoneFragment> implements
    TextWatcher, View.OnClickListener {

  /**
   * When this is 0, the password is shown, checked in isFormValid and sent in submitBind; any
   * other value leaves it out. It stays 0 if no arguments are given.
   */
  private int        accountType;
  private int        accountId;
  private String     openId;
  private String     phone;
  private String     avatarUrl;
  private String     nickname;
  /**
   * Holds the running countdown so that a resend or onDestroy can stop it before it finishes.
   */
  private Disposable countdownDisposable;

  @Override
  protected Class<VerifyPhoneFragment> getDelegateClass() {
    return VerifyPhoneFragment.class;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // The same disposable was passed to addDisposable, and the isDisposed check skips it when the
    // countdown has already ended.
    if (ObjectUtils.isNotNull(countdownDisposable) && !countdownDisposable.isDisposed()) {
      countdownDisposable.dispose();
    }
  }

  @Override
  protected void initListeners() {
    super.initListeners();
    delegate.setOnClickListeners(this, R.id.tv_time, R.id.iv_visible, R.id.bt_enter,
        R.id.tv_code);
    delegate.addTextWatchers(this, R.id.et_msg_code, R.id.et_password);
  }

  @Override
  protected void initData() {
    super.initData();
    if (ObjectUtils.isNotNull(getArguments())) {
      // Missing int keys fall back to 0, and missing string keys give null, which then goes into
      // the request maps as is.
      accountType = getArguments().getInt("argument_key_type", 0);
      accountId = getArguments().getInt("argument_key_account", 0);
      openId = getArguments().getString("argument_key_openid");
      phone = getArguments().getString("argument_key_phone");
      avatarUrl = getArguments().getString("argument_key_img");
      nickname = getArguments().getString("argument_key_name");
    }
    loadCaptcha();
    initPasswordVisibility();
  }

  @Override
  public void afterTextChanged(Editable s) {

  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    if (isFormValid()) {
      delegate.enableNextButton();
    } else {
      delegate.disableNextButton();
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.tv_time:
        // This tests only that the image-code field is non-empty, since the server needs that code
        // to send the SMS.
        if (hasPhoneInput()) {
          sendCode();
        } else {
          delegate.showToast("请先输入图形验证码");
        }
        break;
      case R.id.iv_visible:
        delegate.togglePasswordVisibility();
        break;
      case R.id.bt_enter:
        submitBind();
        break;
      case R.id.tv_code:
        loadCaptcha();
        break;
    }
  }

  private void initPasswordVisibility() {
    if (accountType == 0) {
      delegate.showPasswordField();
    }
  }

  private boolean isFormValid() {
    String imageCode = delegate.getImageCode();
    String msgCode = delegate.getMsgCode();
    String password = delegate.getPassword();

    // Example: with accountType 1, message code "123456", image code "ab12" and an empty password,
    // this returns true. A 5-digit message code or a 3-character image code makes it false.
    boolean msgCodeValid = !TextUtils.isEmpty(msgCode) && msgCode.length() == 6;
    boolean passwordValid = !TextUtils.isEmpty(password) && password.length() >= 6;
    boolean imageCodeValid = !TextUtils.isEmpty(imageCode) && imageCode.length() == 4;

    return msgCodeValid && imageCodeValid && (accountType != 0 || passwordValid);
  }

  private boolean hasPhoneInput() {
    return !TextUtils.isEmpty(delegate.getImageCode());
  }

  private void submitBind() {
    // The "type" key carries accountId, not accountType. Both arrays are paired by position, so
    // their order must match.
    Map<String, String> params = MapUtils.toMap(
        new String[]{"openid", "phone", "msg_code", "type", "nickname", "headimgurl"},
        new String[]{openId, phone, delegate.getMsgCode(), String.valueOf(accountId),
            nickname, avatarUrl});

    if (accountType == 0) {
      params.put("password", delegate.getPassword());
    }

    addDisposable(apiService.bindOauth(params)
        .compose(RxSchedulers.applySchedulers())
        .subscribeWith(new ProgressSubscriber<HttpResponse<ValidationMsg>>(getActivity()) {
          @Override
          public void onNext(HttpResponse<ValidationMsg> o) {
            handleBindResult(o);
          }

          // Base handling runs before the success steps, which happen only for a non-null
          // response.
          private void handleBindResult(HttpResponse<ValidationMsg> response) {
            super.onNext(response);
            if (ObjectUtils.isNotNull(response)) {
              PushHelper.onLoginSuccess(response.getData());
              requestStatus();
              // The host activity is cast to this type, so hosting the fragment elsewhere would
              // throw ClassCastException here.
              RegisterOrLoginActivityPresenter activity =
                  (RegisterOrLoginActivityPresenter) getActivity();
              if (activity != null) {
                activity.finishWithSuccess();
              }
              delegate.showToast("绑定成功");
            }
          }

          @Override
          protected void onFailureMessage(int errCode, String errMsg) {
            super.onFailureMessage(errCode, errMsg);
            delegate.showToast(errMsg);
          }
        }));
  }

  /**
   * 获取短信验证码后, 开始120s倒计时
   */
  private void startCountdown() {
    // Disposing any earlier timer keeps a second tap from running two timers that write the same
    // label.
    if (ObjectUtils.isNotNull(countdownDisposable) && !countdownDisposable.isDisposed()) {
      countdownDisposable.dispose();
    }
    Observable.interval(1L, TimeUnit.SECONDS)
        .subscribeOn(Schedulers.computation())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<Long>() {
          @Override
          public void onSubscribe(Disposable d) {
            // onSubscribe runs before any tick, so onTick can always rely on this field being set.
            countdownDisposable = d;
            addDisposable(d);
          }

          @Override
          public void onNext(Long aLong) {
            onTick(aLong);
          }

          @Override
          public void onError(Throwable e) {

          }

          @Override
          public void onComplete() {

          }

          private void onTick(long second) {
            // count down 120 seconds
            long remainTime = 120 - second;
            delegate.setCountdownText(remainTime + "s");

            if (remainTime == 0) {
              delegate.setCountdownText("重新获取");
              if (!countdownDisposable.isDisposed()) {
                countdownDisposable.dispose();
              }
            }
          }
        });
  }

  /**
   * 发送验证码
   */
  private void sendCode() {
    // The fixed type "2" and the current image code go with the phone taken from the arguments.
    Map<String, String> params = MapUtils
        .toMap(new String[]{"phone", "type", "code"},
            new String[]{phone, "2", delegate.getImageCode()});
    addDisposable(apiService.sendSmsCode(params)
        .compose(RxSchedulers.applySchedulers())
        .subscribeWith(new ApiSubscriber<HttpResponse<ValidationMsg>>() {
          @Override
          public void onNext(HttpResponse<ValidationMsg> o) {
            handleSendResult(o);
          }

          @Override
          protected void onFailureMessage(int errCode, String errMsg) {
            delegate.showToast(errMsg);
          }

          private void handleSendResult(HttpResponse<ValidationMsg> response) {
            delegate.showToast("验证码发送成功");
            // The countdown starts only after the server accepts the request, so a failed send
            // leaves the label untouched.
            startCountdown();
          }
        }));
  }

  /**
   * 请求图片验证码
   */
  private void loadCaptcha() {
    // Runs at start-up and again on each tap of tv_code, and each run replaces the shown image.
    addDisposable(apiService.getCaptcha()
        .compose(RxSchedulers.applySchedulers())
        .subscribeWith(new ApiSubscriber<ResponseBody>() {
          @Override
          public void onNext(ResponseBody o) {
            handleCaptchaImage(o);
          }

          private void handleCaptchaImage(ResponseBody body) {
            // The body is closed right after decoding. decodeStream returns null for undecodable
            // data, and that null is passed on to the view.
            Bitmap bitmap = BitmapFactory.decodeStream(body.byteStream());
            body.close();
            delegate.setCaptchaImage(bitmap);
          }
        }));
  }

  private void requestStatus() {
    // Called after a successful bind, and the reply is given only to the base subscriber's onNext
    // with no further use here.
    addDisposable(apiService.getUserInfo()
        .compose(RxSchedulers.applySchedulers())
        .subscribeWith(new ApiSubscriber<HttpResponse>() {
          @Override
          public void onNext(HttpResponse o) {
            handleStatus(o);
          }

          private void handleStatus(HttpResponse response) {
            super.onNext(response);
          }
        }));
  }

}
