/*
 * Runs the withdrawal form: one amount field whose filters limit what can be typed, and whose
 * content decides whether the submit button is enabled. Callers fill in the hint and the amount
 * from a balance string, and read back the trimmed text when submitting.
 */
package com.lorrilia.mmd.view.cashout;

import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.common.utils.SystemUtils;
import com.lorrilia.mmd.view.AppDelegate;
import com.lorrilia.mmd.view.widget.inputfilter.PointLengthFilter;

import java.util.Locale;

public class WithdrawDelegate extends AppDelegate {

    /**
     * Kept as a field because the text watcher toggles it on every edit.
     */
    private TextView submitButton;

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
        return R.layout.activity_withdraw;
    }

    @Override
    public void initWidget() {
        submitButton = get(R.id.withdraw_submit_tv);
        EditText inputEt = get(R.id.withdraw_et);
        // Filters run in array order, so PointLengthFilter(2) sees each edit before the
        // eight-character cap is applied.
        inputEt.setFilters(new InputFilter[]{new PointLengthFilter(2), new InputFilter.LengthFilter(8)});
        inputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable inputEditable) {
                // Submit is enabled only for non-empty text that isFloat accepts and that parses
                // above zero, so "0" or "0.00" leave it disabled; the && chain reaches
                // Float.valueOf only after isFloat passes.
                if (inputEditable.length() > 0 && SystemUtils.isFloat(inputEditable.toString()) && Float.valueOf(inputEditable.toString()) > 0) {
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setEnabled(false);
                }

            }
        });
    }

    public void setMaxWithdrawHint(String amount) {
        if (!TextUtils.isEmpty(amount)) {
            EditText inputEt = get(R.id.withdraw_et);
            // A null or empty amount leaves the hint unchanged; "12.5" becomes 最多可提现12.50元, using
            // the device locale's decimal separator.
            inputEt.setHint(String.format(Locale.getDefault(), "最多可提现%.2f元", Float.valueOf(amount)));
        }
    }

    public void setAmount(String amount) {
        EditText inputEt = get(R.id.withdraw_et);
        if (!TextUtils.isEmpty(amount)) {
            // Locale.US keeps a period as the separator, so "3" becomes "3.00" on any device; the
            // cursor then moves to the end of that text.
            inputEt.setText(String.format(Locale.US, "%.2f", Float.valueOf(amount)));
            inputEt.setSelection(inputEt.getText().toString().trim().length());
        }
    }

    public String getAmountText() {
        EditText inputEt = get(R.id.withdraw_et);
        return inputEt.getText().toString().trim();
    }

}
