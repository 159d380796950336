/*
 * Shows the withdrawal-success screen with its toolbar, its title and one tip line that states the
 * amount requested.
 */
package com.lorrilia.mmd.view.cashout;

import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.widget.TextView;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.view.AppDelegate;

import java.util.Locale;

public class WithdrawSuccessDelegate extends AppDelegate {

    @Override
    public Toolbar getToolbar() {
        return get(R.id.toolbar);
    }

    @Override
    public TextView getTitleView() {
        return get(R.id.tv_title);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_withdraw_success;
    }

    public void showSuccessTips(String amount) {
        if (!TextUtils.isEmpty(amount)) {
            TextView textTipsTv = get(R.id.withdraw_price_tips_tv);
            // A null or empty amount leaves the tip as the layout defines it; otherwise "8" is
            // shown as 8.00 inside the sentence, formatted with the device locale.
            textTipsTv.setText(String.format(Locale.getDefault(), "成功申请提现%.2f元至绑定的支付宝", Float.valueOf(amount)));
        }
    }
}
