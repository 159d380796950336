/*
 * Shows the amount paid on the payment success screen.
 */
package com.lorrilia.mmd.view.cashout;

import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.widget.TextView;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.view.AppDelegate;

import java.util.Locale;

public class PaySuccessDelegate extends AppDelegate {

    @Override
    public Toolbar getToolbar() {
        return (Toolbar) get(R.id.toolbar);
    }

    @Override
    public TextView getTitleView() {
        return (TextView) get(R.id.tv_title);
    }

    /**
     * Set pay price
     * @param price price
     */
    public void setPayPrice(String price) {
        // Null or empty input leaves the text as it was. Otherwise the string is parsed as a float
        // and shown with two decimals, so "12.5" becomes "¥12.50", and non-numeric input throws
        // NumberFormatException.
        if (!TextUtils.isEmpty(price)) {
            TextView priceText = get(R.id.pay_success_pay_price_tv);
            priceText.setText(String.format(Locale.getDefault(), "¥%.2f", Float.valueOf(price)));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pay_success;
    }
}
