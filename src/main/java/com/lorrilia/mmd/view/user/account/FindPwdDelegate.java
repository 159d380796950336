/*
 * Reuses RegisterDelegate's behaviour for password recovery with its own layout. The inherited
 * getters, countdown and password toggle therefore expect the same view ids in that layout. The
 * register-button methods are redirected to the bt_enter button.
 */
package com.lorrilia.mmd.view.user.account;

import android.text.Html;
import android.widget.TextView;

import com.lorrilia.mmd.R;

public class FindPwdDelegate extends RegisterDelegate {

    @Override
    public void initWidget() {
        super.initWidget();
        // Runs after the base setup. Each call prepends one more colored asterisk to the hint, so
        // it should run once per inflated layout.
        appendRequiredMarker();
    }

    private void appendRequiredMarker(){
        TextView tv = get(R.id.tv_hint);
        String text = "<font color=\"#ff481f\">*</font>";
        // The existing hint is read as plain text, so any earlier styling is dropped and only the
        // new asterisk is colored.
        tv.setText(Html.fromHtml(text + tv.getText().toString()));
    }

    @Override
    public void enableRegisterButton() {
        TextView button = get(R.id.bt_enter);
        if (!button.isEnabled()) {
            button.setEnabled(true);
        }
    }
    @Override
    public void disableRegisterButton() {
        TextView button = get(R.id.bt_enter);
        if (button.isEnabled()) {
            button.setEnabled(false);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_find_pwd;
    }

}
