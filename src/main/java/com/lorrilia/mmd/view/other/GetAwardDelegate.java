/*
 * Drives the award-opening screen. Disabling the open button also shrinks it to zero size over 300
 * ms. showResult hides the open image and button, then scales in a result panel, and each reward
 * row appears only when its amount is not the string "0".
 */
package com.lorrilia.mmd.view.other;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.view.AppDelegate;

public class GetAwardDelegate extends AppDelegate {

    public void setOpenButtonState(boolean enable) {
        get(R.id.tv_open).setEnabled(enable);
        // Only disabling animates, and enabling does not scale the button back up.
        if (!enable) {
            get(R.id.tv_open).animate().scaleX(0).scaleY(0).setDuration(300);
        }
    }


    public void showResult(String exp, String ticket, String cash) {
        get(R.id.iv_open).setVisibility(View.GONE);
        get(R.id.tv_open).setVisibility(View.GONE);
        get(R.id.rl_result).setVisibility(View.VISIBLE);
        get(R.id.rl_result).animate().scaleX(1).scaleY(1).setDuration(600);
        // Amounts are compared to "0" as strings. An exp of "5" shows the experience row as "+5",
        // while "0" leaves that row as the layout defines it.
        if (!TextUtils.equals(exp, "0")) {
            get(R.id.ll_1).setVisibility(View.VISIBLE);
            get(R.id.ll_1).animate().scaleX(1).scaleY(1).setDuration(600);
            ((TextView) get(R.id.tv_exp)).setText("+" + exp);
        }
        if (!TextUtils.equals(ticket, "0")) {
            get(R.id.ll_2).setVisibility(View.VISIBLE);
            get(R.id.ll_2).animate().scaleX(1).scaleY(1).setDuration(600);
            ((TextView) get(R.id.tv_ticket)).setText("+" + ticket);
        }
        if (!TextUtils.equals(cash, "0")) {
            get(R.id.ll_3).setVisibility(View.VISIBLE);
            get(R.id.ll_3).animate().scaleX(1).scaleY(1).setDuration(600);
            ((TextView) get(R.id.tv_cash)).setText("+" + cash);
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_get_award;
    }
}
