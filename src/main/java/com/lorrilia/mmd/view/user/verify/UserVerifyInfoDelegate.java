/*
 * Collects a name and a card number for verification. initWidget limits which keys the card field
 * accepts and attaches ChineseInputTextWatcher to the name field. The next button is switched by a
 * paired enable and disable method, and the getters return the raw text of both fields.
 */
package com.lorrilia.mmd.view.user.verify;

import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.view.AppDelegate;
import com.lorrilia.mmd.view.widget.inputfilter.ChineseInputTextWatcher;

public class UserVerifyInfoDelegate extends AppDelegate {

    @Override
    public void initWidget() {
        super.initWidget();
        EditText cardInputEt = get(R.id.et_card);
        // Card number input accepts only digits and the letters x, y, z
        cardInputEt.setKeyListener(new DigitsKeyListener() {
            @Override
            protected char[] getAcceptedChars() {
                return "0123456789xyzXYZ".toCharArray();
            }

            @Override
            public int getInputType() {
                // The reported input type decides which soft keyboard is offered, while the
                // accepted characters above still decide which keys are allowed.
                return InputType.TYPE_TEXT_VARIATION_PASSWORD;
            }
        });

        EditText nameInputEt = get(R.id.et_name);
        nameInputEt.addTextChangedListener(new ChineseInputTextWatcher(nameInputEt));
    }

    public void enableNextButton() {
        TextView tv = get(R.id.tv_next);

        // The enabled flag doubles as the current state, so repeated calls skip the background
        // reset; both methods must change flag and background together to keep them in step.
        if (!tv.isEnabled()) {
            tv.setBackgroundResource(R.drawable.ic_common_btn_default);
            tv.setEnabled(true);
        }
    }

    public void disableNextButton() {
        TextView tv = get(R.id.tv_next);

        if (tv.isEnabled()) {
            tv.setBackgroundResource(R.drawable.ic_common_btn_none);
            tv.setEnabled(false);
        }
    }

    public String getName() {
        // Returns the text as typed, with no trimming or checks.
        return ((EditText) get(R.id.et_name)).getText().toString();
    }

    public String getCardNumber(){
        return ((EditText) get(R.id.et_card)).getText().toString();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_user_verify_info;
    }
}
