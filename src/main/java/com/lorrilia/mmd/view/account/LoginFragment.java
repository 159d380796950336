/*
 * Wraps the login layout: it switches the login button between its enabled and disabled looks and
 * reads the typed password.
 */
package com.lorrilia.mmd.view.account;

import android.widget.EditText;
import android.widget.TextView;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.view.BaseView;

public class LoginFragment extends BaseView{

    public void enableLoginButton() {
        TextView tv = getView(R.id.bt_login);
        // The state check skips redundant work, and the background swap always goes with the
        // enabled flag, so the look matches whether taps are accepted.
        if (!tv.isEnabled()) {
            tv.setBackgroundResource(R.drawable.ic_common_btn_default);
            tv.setEnabled(true);
        }
    }

    public void disableLoginButton() {
        TextView tv = getView(R.id.bt_login);
        if (tv.isEnabled()) {
            tv.setBackgroundResource(R.drawable.ic_common_btn_none);
            tv.setEnabled(false);
        }
    }

    public String getPassword() {
        EditText et = getView(R.id.et_pwd);
        return et.getText().toString();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_login;
    }
}
