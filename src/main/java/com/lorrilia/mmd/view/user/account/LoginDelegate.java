/*
 * Backs the login form: it exposes the password field's text and switches the login button on and
 * off. Both toggles skip setEnabled when the button is already in the requested state.
 */
package com.lorrilia.mmd.view.user.account;

import android.widget.EditText;
import android.widget.TextView;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.view.AppDelegate;

//登入视图
public class LoginDelegate extends AppDelegate {

    public void enableLoginButton() {
        TextView button = get(R.id.bt_login);
        if (!button.isEnabled()) {
            button.setEnabled(true);
        }
    }
    public void disableLoginButton() {
        TextView button = get(R.id.bt_login);
        if (button.isEnabled()) {
            button.setEnabled(false);
        }
    }

    public String getPassword() {
        EditText editText = get(R.id.et_pwd);
        // Returned as typed with no trimming, so spaces count as password characters.
        return editText.getText().toString();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_login;
    }


}
