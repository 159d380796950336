/*
 * Backs the change-password screen: it gives its toolbar and title to the base view and marks a
 * hint as required once the widgets are set up. It also offers a submit button whose look follows
 * its enabled state, plus getters for the old, new and confirmation passwords.
 */
package com.lorrilia.mmd.view.account;

import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.view.BaseView;

public class UpdatePwdFragment extends BaseView{

    @Override
    public void initWidget() {
        super.initWidget();
        initHint();
    }

    @Override
    public Toolbar getToolbar() {
        return (Toolbar)getView(R.id.toolbar);
    }

    @Override
    public TextView getTitleView() {
        return (TextView)getView(R.id.tv_title);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_update_pwd;
    }

    private void initHint() {
        markRequiredHint();
    }

    private void markRequiredHint() {
        TextView tv = getView(R.id.tv_hint);
        String str = "<font color=\"#ff481f\">*</font>";
        // Prepends a colored asterisk by parsing it as HTML together with the current hint text.
        // toString drops any earlier styling, and each call adds another asterisk; initWidget
        // calls it once.
        tv.setText(Html.fromHtml(str + tv.getText().toString()));
    }

    public void enableSubmitButton() {
        TextView tv = getView(R.id.bt_enter);
        if (!tv.isEnabled()) {
            tv.setBackgroundResource(R.drawable.ic_common_btn_default);
            tv.setEnabled(true);
        }
    }

    public void disableSubmitButton() {
        TextView tv = getView(R.id.bt_enter);
        if (tv.isEnabled()) {
            tv.setBackgroundResource(R.drawable.ic_common_btn_none);
            tv.setEnabled(false);
        }
    }

    public String getOldPassword() {
        EditText et = getView(R.id.et_old_pwd);
        return et.getText().toString();
    }

    public String getNewPassword() {
        EditText et = getView(R.id.et_new_pwd);
        return et.getText().toString();
    }

    public String getConfirmPassword() {
        EditText et = getView(R.id.et_confirm_new_pwd);
        return et.getText().toString();
    }
}
