/*
 * A self-inflating panel for binding a payout account by phone number and verification code.
 * Typing in either field re-checks the phone field and enables or disables submit to match.
 * Tapping the get-code button calls the optional callback, disables the button and starts a
 * one-second countdown. The countdown's Disposable is kept in countdownDisposable, so the
 * countdown can stop itself at zero or be cancelled when the view leaves the window. Setters
 * return the view for chaining.
 */
package com.lorrilia.mmd.view.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.common.type.PayMethodEnum;
import com.lorrilia.mmd.common.utils.ObjectHelper;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class BindWithdrawAccountView extends FrameLayout implements TextWatcher, View.OnClickListener {

    private TextView methodView; // 提现方式
    private TextView accountView; // 账户类型
    private TextView submitView; // 提交按钮
    private TextView getCodeView; // 获取验证码按钮
    private EditText phoneInput; // 手机号码输入框
    private EditText codeInput; // 验证码输入框

    private View.OnClickListener submitClickListener; // 提交按钮点击事件
    private View.OnClickListener closeClickListener; // 关闭按钮点击事件
    private View.OnClickListener getCodeClickListener; // 获取验证码按钮点击事件

    /**
     * Assigned in onSubscribe when a countdown starts; null until the first get-code tap.
     */
    private Disposable countdownDisposable; // 倒计时控制器

    public BindWithdrawAccountView(@NonNull Context context) {
        this(context, null);
    }

    public BindWithdrawAccountView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // 初始化
        initView();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops a countdown that is still running so it no longer updates a detached button, and
        // resets the button so it works if the view is attached again.
        if (ObjectHelper.isNotEmptyCollection(countdownDisposable) && !countdownDisposable.isDisposed()) {
            countdownDisposable.dispose();
            getCodeView.setEnabled(true);
            getCodeView.setText("重新获取");
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void afterTextChanged(Editable s) {
        // 空实现
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // 空实现
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // 处理提交按钮的显示
        if (hasPhoneInput()) {
            // Only the phone field decides; the code field triggers this check as well, but its
            // content is never looked at.
            enableSubmit();
        } else {
            disableSubmit();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_get: {
                if (ObjectHelper.isNotEmptyCollection(getCodeClickListener)) {
                    // The callback runs first, and the countdown starts whether or not a callback
                    // is set.
                    getCodeClickListener.onClick(v);
                }

                // 启动验证码倒计时
                getCodeView.setEnabled(false);
                // The button is disabled just above, so it takes no more taps and one countdown at
                // most runs until it ends or the view detaches.
                startCountdown();
                break;
            }
            case R.id.tv_submit: {
                if (ObjectHelper.isNotEmptyCollection(submitClickListener)) {
                    submitClickListener.onClick(v);
                }
                break;
            }
            case R.id.iv_close: {
                if (ObjectHelper.isNotEmptyCollection(closeClickListener)) {
                    closeClickListener.onClick(v);
                }
                break;
            }
        }
    }

    /**
     * 设置提交按钮点击事件
     *
     * @param listener 点击事件
     */
    public BindWithdrawAccountView setOnSubmitClickListener(View.OnClickListener listener) {
        this.submitClickListener = listener;
        return this;
    }

    /**
     * 设置关闭按钮点击事件
     *
     * @param listener 点击事件
     */
    public BindWithdrawAccountView setOnCloseClickListener(View.OnClickListener listener) {
        this.closeClickListener = listener;
        return this;
    }

    /**
     * 设置获取验证码按钮点击事件
     *
     * @param listener 点击事件
     */
    public BindWithdrawAccountView setOnGetCodeClickListener(View.OnClickListener listener) {
        this.getCodeClickListener = listener;
        return this;
    }

    /**
     * 设置支付方式
     *
     * @param payMethod 支付方式
     */
    public BindWithdrawAccountView setPayMethod(@NonNull PayMethodEnum payMethod) {
        if (payMethod == PayMethodEnum.WECHAT) {
            methodView.setText(R.string.user_bind_withdraw_account_wx);
            accountView.setText(R.string.user_withdraw_account_wx);
        } else if (payMethod == PayMethodEnum.ALIPAY) {
            methodView.setText(R.string.user_bind_withdraw_account_alipay);
            accountView.setText(R.string.user_withdraw_account_alipay);
        }
        return this;
    }

    /**
     * 设置提现账户
     *
     * @param account 提现手机号码
     */
    public BindWithdrawAccountView setAccount(String account) {
        // setText fires the text watcher, so a non-empty account also enables submit.
        phoneInput.setText(account);
        return this;
    }

    // 获取输入的手机号码
    public String getAccount() {
        return phoneInput.getText().toString();
    }

    // 获取验证码
    public String getAuthCode() {
        return codeInput.getText().toString();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        // 添加布局文件
        LayoutInflater.from(getContext()).inflate(R.layout.pop_bind_withdraw_account, this);

        // 获取视图
        methodView = findViewById(R.id.tv_method);
        accountView = findViewById(R.id.tv_account);
        submitView = findViewById(R.id.tv_submit);
        phoneInput = findViewById(R.id.et_phone);
        codeInput = findViewById(R.id.et_code);
        getCodeView = findViewById(R.id.tv_get);

        // 设置点击事件
        getCodeView.setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
        submitView.setOnClickListener(this);

        // 设置输入框监听器
        phoneInput.addTextChangedListener(this);
        codeInput.addTextChangedListener(this);
    }

    /**
     * 是否已输入手机号码
     */
    private boolean hasPhoneInput() {
        String account = phoneInput.getText().toString();
        return !TextUtils.isEmpty(account);
    }

    /**
     * 启用提交按钮
     */
    private void enableSubmit() {
        // The isEnabled checks skip redundant background changes on each keystroke.
        if (!submitView.isEnabled()) {
            submitView.setBackgroundResource(R.drawable.ic_common_btn_default);
            submitView.setEnabled(true);
        }
    }

    /**
     * 禁用提交按钮
     */
    private void disableSubmit() {
        if (submitView.isEnabled()) {
            submitView.setBackgroundResource(R.drawable.ic_common_btn_none);
            submitView.setEnabled(false);
        }
    }

    /**
     * 开启验证码倒计时
     */
    private void startCountdown() {
        // Emits 0, 1, 2, ... once a second on the computation scheduler and delivers each value on
        // the main thread, so the button can be updated directly.
        Observable.interval(1L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onNext(Object o) {
                        onCountdownTick((Long) o);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so the zero tick and onDetachedFromWindow can stop the interval.
                        countdownDisposable = d;
                    }

                    /**
                     * Count down!
                     */
                    public void onCountdownTick(Long progress) {
                        // Tick n leaves 60 - n seconds: the first tick comes after one second with
                        // 0 and shows 60. Tick 60 reaches 0, re-enables the button, replaces the
                        // text and disposes the stream, about 61 seconds after the tap.
                        long leftCount = 60L - progress;
                        getCodeView.setText(leftCount + "秒后再次获取");
                        if (leftCount == 0L) {
                            getCodeView.setEnabled(true);
                            getCodeView.setText("重新获取");
                            if (!countdownDisposable.isDisposed()) {
                                countdownDisposable.dispose();
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                        // 空实现
                    }

                    @Override
                    public void onError(Throwable e) {
                        // 空实现
                    }
                });
    }

}
