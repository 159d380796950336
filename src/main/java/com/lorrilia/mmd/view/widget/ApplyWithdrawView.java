/*
 * A self-inflating confirmation panel for a withdraw request, showing the payout method, amount,
 * account type, account and account name. Callers configure it through chained setters that each
 * return the view, and register back, close and submit callbacks. The view itself is the click
 * listener for its three buttons. onClick routes each tap by id to the matching stored callback,
 * and does nothing when that callback was never set.
 */
package com.lorrilia.mmd.view.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.common.type.PayMethodEnum;
import com.lorrilia.mmd.common.utils.ObjectHelper;

public class ApplyWithdrawView extends FrameLayout implements View.OnClickListener {

    private TextView methodView; // 提现方式
    private TextView moneyView; // 提现金额
    private TextView accountView; // 账户类型
    private TextView phoneView; // 提现账户
    private TextView nameView; // 账户名称

    /**
     * All three stay null until set; a tap on a button whose callback is unset has no effect.
     */
    private View.OnClickListener backClickListener; // 退回按钮点击事件
    private View.OnClickListener closeClickListener; // 关闭按钮点击事件
    private View.OnClickListener submitClickListener; // 确定按钮点击事件

    public ApplyWithdrawView(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Used by the one-argument constructor and by layout inflation; the child views exist only
     * after initView, so the setters work once construction ends.
     */
    public ApplyWithdrawView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // 初始化
        initView();
    }

    /**
     * 设置支付方式
     *
     * @param payMethod 支付方式
     */
    public ApplyWithdrawView setPayMethod(@NonNull PayMethodEnum payMethod) {
        // Only WeChat and Alipay change the labels; any other value leaves the current text
        // unchanged.
        if (payMethod == PayMethodEnum.WECHAT) {
            methodView.setText(R.string.user_withdraw_to_wx);
            accountView.setText(R.string.user_withdraw_account_wx);
        } else if (payMethod == PayMethodEnum.ALIPAY) {
            methodView.setText(R.string.user_withdraw_to_alipay);
            accountView.setText(R.string.user_withdraw_account_alipay);
        }
        return this;
    }

    /**
     * 隐藏返回按钮
     */
    public ApplyWithdrawView hideBackButton() {
        // GONE removes the button from the layout as well as hiding it; nothing in this class
        // shows it again.
        findViewById(R.id.iv_back).setVisibility(GONE);
        return this;
    }

    /**
     * 设置提现金额
     */
    public ApplyWithdrawView setMoney(String money) {
        // The text is shown as given after the yuan sign, e.g. "50" becomes ¥50.
        moneyView.setText("¥" + money);
        return this;
    }

    /**
     * 设置手机号码和账户名称
     */
    public ApplyWithdrawView setPhoneAndName(String phone, String name) {
        phoneView.setText(phone);
        nameView.setText(name);
        return this;
    }

    /**
     * 设置退回按钮点击事件
     *
     * @param listener 点击事件
     */
    public ApplyWithdrawView setOnBackClickListener(View.OnClickListener listener) {
        this.backClickListener = listener;
        return this;
    }

    /**
     * 设置关闭按钮点击事件
     *
     * @param listener 点击事件
     */
    public ApplyWithdrawView setOnCloseClickListener(OnClickListener listener) {
        this.closeClickListener = listener;
        return this;
    }

    /**
     * 设置提交按钮点击事件
     *
     * @param listener 点击事件
     */
    public ApplyWithdrawView setOnSubmitClickListener(OnClickListener listener) {
        this.submitClickListener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        // Ids other than these three are ignored; only the buttons wired in initView send clicks
        // here.
        switch (v.getId()) {
            case R.id.iv_back: {
                if (ObjectHelper.isNotEmptyCollection(backClickListener)) {
                    backClickListener.onClick(v);
                }
                break;
            }
            case R.id.iv_close: {
                if (ObjectHelper.isNotEmptyCollection(closeClickListener)) {
                    closeClickListener.onClick(v);
                }
                break;
            }
            case R.id.tv_submit: {
                if (ObjectHelper.isNotEmptyCollection(submitClickListener)) {
                    submitClickListener.onClick(v);
                }
                break;
            }
        }
    }

    /**
     * 初始化视图
     */
    private void initView() {
        // 添加布局文件
        LayoutInflater.from(getContext()).inflate(R.layout.pop_apply_withdraw, this);

        // 获取视图
        methodView = findViewById(R.id.tv_method);
        // These lookups succeed only because the layout was inflated into this view just above.
        moneyView = findViewById(R.id.tv_money);
        accountView = findViewById(R.id.tv_account);
        phoneView = findViewById(R.id.tv_phone);
        nameView = findViewById(R.id.tv_name);

        // 设置点击事件
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.tv_submit).setOnClickListener(this);
    }

}
