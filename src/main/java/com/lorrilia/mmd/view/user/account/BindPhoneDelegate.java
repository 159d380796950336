/*
 * Wraps the bind-phone form: it reads the typed phone number and turns the next button on or off.
 * Both toggles check the button's current state first, so repeated calls leave it unchanged.
 */
package com.lorrilia.mmd.view.user.account;

import android.widget.EditText;
import android.widget.TextView;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.view.AppDelegate;

public class BindPhoneDelegate extends AppDelegate {

    public void enableNextButton() {
        TextView button = get(R.id.bt_next);
        if (!button.isEnabled()) {
            button.setEnabled(true);
        }
    }
    public void disableNextButton() {
        TextView button = get(R.id.bt_next);
        if (button.isEnabled()) {
            button.setEnabled(false);
        }
    }

    public String getPhone() {
        EditText editText = get(R.id.et_phone);
        // Returns the raw text, untrimmed and unvalidated.
        return editText.getText().toString();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_bind_phone;
    }

}
