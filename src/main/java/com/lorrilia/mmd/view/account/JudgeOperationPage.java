/*
 * Presents a phone-entry step with a next button. getPhone returns the typed text unchanged,
 * possibly empty. enableNext and disableNext switch the button's enabled flag together with its
 * background drawable.
 */
package com.lorrilia.mmd.view.account;

import android.widget.EditText;
import android.widget.TextView;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.view.BaseView;

public class JudgeOperationPage extends BaseView {
    public String getPhone() {
        EditText et_phone = getView(R.id.et_phone);
        return et_phone.getText().toString();
    }

    public void enableNext() {
        TextView bt_next = getView(R.id.bt_next);
        // Acting only when the state changes keeps repeated calls from reassigning the background
        // each time.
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

    @Override
    public int getLayoutId() {
        return R.layout.fragment_judge_operation;
    }
}
