/*
 * Wraps a phone-entry form. getPhone returns the typed text, and enableNext and disableNext switch
 * the next button's enabled flag and its background drawable together.
 */
package com.lorrilia.mmd.view.account;

import android.widget.EditText;
import android.widget.TextView;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.view.BaseView;

public class BindPhonePage extends BaseView {
    public void enableNext() {
        TextView bt_next = getView(R.id.bt_next);
        // Nothing is done when the button is already enabled, so this can be called on every text
        // change.
        if (!bt_next.isEnabled()) {
            bt_next.setBackgroundResource(R.drawable.ic_common_btn_default);
            bt_next.setEnabled(true);
        }
    }

    public void disableNext() {
        TextView bt_next = getView(R.id.bt_next);
        if (bt_next.isEnabled()) {
            bt_next.setBackgroundResource(R.drawable.ic_common_btn_none);
            bt_next.setEnabled(false);
        }
    }

    public String getPhone() {
        EditText et_phone = getView(R.id.et_phone);
        // Returns the raw text without trimming; the result may be empty.
        return et_phone.getText().toString();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_bind_phone;
    }
}
