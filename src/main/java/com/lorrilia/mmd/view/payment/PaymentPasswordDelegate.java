/*
 * Supplies the view for the payment-password screen: it names the layout to inflate and returns
 * that layout's toolbar and title view by their ids.
 */
package com.lorrilia.mmd.view.payment;

import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.view.AppDelegate;

public class PaymentPasswordDelegate extends AppDelegate {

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
        return R.layout.activity_setting_payment_password;
    }

}
