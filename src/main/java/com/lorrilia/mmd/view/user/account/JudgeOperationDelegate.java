/*
 * Backs a phone-entry step. After the base widget setup, it puts the app launcher icon in the logo
 * view. It then exposes the typed phone number and enable/disable methods for the next button,
 * which call setEnabled only when the state actually changes.
 */
package com.lorrilia.mmd.view.user.account;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.view.AppDelegate;

public class JudgeOperationDelegate extends AppDelegate {

    @Override
    public void initWidget() {
        super.initWidget();
        ((ImageView) get(R.id.iv_logo)).setImageResource(R.mipmap.ic_launcher);
    }

    public String getPhone() {
        EditText editText = get(R.id.et_phone);
        // Returned exactly as typed, with no trimming or validation.
        return editText.getText().toString();
    }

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

    @Override
    public int getLayoutId() {
        return R.layout.fragment_judge_operation;
    }

}
