/*
 * Reuses the registration form for password recovery. It inherits the form from RegisterFragment,
 * supplies its own layout, marks the hint with a colored asterisk after the base setup, and drives
 * the submit button through bt_enter.
 */
package com.lorrilia.mmd.view.account;

import android.text.Html;
import android.widget.TextView;

import com.lorrilia.mmd.R;

public class FindPwdPage extends RegisterFragment {
    @Override
    public void initWidget() {
        super.initWidget();
        showPassword();
    }

    // Prefixes the hint text with a red asterisk
    private void showPassword() {
        // Reads the current hint and rewrites it, so each call adds one more asterisk. It runs
        // once, from initWidget.
        TextView tv_hint = getView(R.id.tv_hint);
        tv_hint.setText(Html.fromHtml("<font color=\"#ff481f\">*</font>" + tv_hint.getText().toString()));
    }

    @Override
    public void enableRegisterButton() {
        TextView bt_enter = getView(R.id.bt_enter);
        // The enabled flag and the background change together, and only when the state actually
        // differs.
        if (!bt_enter.isEnabled()) {
            bt_enter.setBackgroundResource(R.drawable.ic_common_btn_default);
            bt_enter.setEnabled(true);
        }
    }

    @Override
    public void disableRegisterButton() {
        TextView bt_enter = getView(R.id.bt_enter);
        if (bt_enter.isEnabled()) {
            bt_enter.setBackgroundResource(R.drawable.ic_common_btn_none);
            bt_enter.setEnabled(false);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_find_pwd;
    }
}
