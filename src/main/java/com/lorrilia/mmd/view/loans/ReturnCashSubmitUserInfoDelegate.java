/*
 * Wraps the return-cash user-info form: it reads the platform and phone field texts, gives the
 * platform field a filterable adapter for suggestions, and switches the next button between an
 * enabled look and a disabled look. Callers decide when to switch, and each switch method acts
 * only if the button is not already in the target state.
 */
package com.lorrilia.mmd.view.loans;

import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.view.AppDelegate;

public class ReturnCashSubmitUserInfoDelegate extends AppDelegate {

    public void enableNextButton() {
        TextView tvNext = get(R.id.tv_next);
        // Skipping the background swap when the button is already enabled makes repeated calls
        // cost nothing.
        if (!tvNext.isEnabled()) {
            tvNext.setBackgroundResource(R.drawable.ic_common_btn_default);
            tvNext.setEnabled(true);
        }
    }

    public void disableNextButton() {
        TextView tvNext = get(R.id.tv_next);
        if (tvNext.isEnabled()) {
            tvNext.setBackgroundResource(R.drawable.ic_common_btn_none);
            tvNext.setEnabled(false);
        }
    }

    public String getPlatform() {
        return ((EditText) get(R.id.et_platform)).getText().toString();
    }

    public String getPhone() {
        return ((EditText) get(R.id.et_phone)).getText().toString();
    }

    public <T extends ListAdapter & Filterable> void setPlatformAdapter(T adapter) {
        AutoCompleteTextView atPlatform = get(R.id.et_platform);
        // A threshold of 1 shows suggestions after a single typed character.
        atPlatform.setThreshold(1);
        atPlatform.setAdapter(adapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_return_cash_submit_user_info;
    }
}
