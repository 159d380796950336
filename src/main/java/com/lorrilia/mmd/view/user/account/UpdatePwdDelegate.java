/*
 * Backs the change-password screen: it names its layout, exposes the toolbar and title, and reads
 * the old, new and confirmation password fields. It enables or disables the submit button. On
 * widget setup, it prefixes the hint line with a colored asterisk through Html.fromHtml.
 */
package com.lorrilia.mmd.view.user.account;

import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.view.AppDelegate;

public class UpdatePwdDelegate extends AppDelegate {

    @Override
    public void initWidget() {
        super.initWidget();
        initHint();
    }

    @Override
    public Toolbar getToolbar() {
        return get(R.id.toolbar);
    }

    @Override
    public TextView getTitleView() {
        return get(R.id.tv_title);
    }

    private void initHint(){
        appendRequiredMarker();
    }

    private void appendRequiredMarker(){
        TextView tv = get(R.id.tv_hint);
        String text = "<font color=\"#ff481f\">*</font>";
        // The current hint is read as plain text, so any earlier styling is dropped; calling this
        // twice would add a second asterisk.
        tv.setText(Html.fromHtml(text + tv.getText().toString()));
    }

    /**
     * Both submit toggles call setEnabled only when the button's state differs from the requested
     * one.
     */
    public void enableSubmitButton() {
        TextView button = get(R.id.bt_enter);
        if (!button.isEnabled()) {
            button.setEnabled(true);
        }
    }

    public void disableSubmitButton() {
        TextView button = get(R.id.bt_enter);
        if (button.isEnabled()) {
            button.setEnabled(false);
        }
    }

    /**
     * Each getter returns the raw field text; none of them compares the new and confirmation
     * values.
     */
    public String getOldPassword(){
        EditText editText = get(R.id.et_old_pwd);
        return editText.getText().toString();
    }

    public String getNewPassword(){
        EditText editText = get(R.id.et_new_pwd);
        return editText.getText().toString();
    }

    public String getConfirmPassword(){
        EditText editText = get(R.id.et_confirm_new_pwd);
        return editText.getText().toString();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_update_pwd;
    }

}
