/*
 * Drives the one layout used at every step of setting, confirming or changing a six-digit payment
 * password. initWidget attaches a watcher that keeps the submit button enabled only while the
 * trimmed input is exactly six characters long. The caller passes a step number to setTipsByStep
 * to rewrite the tip lines. It calls showMismatchError or showIncorrectPassword to turn the second
 * line into a red error. The second tip line is shared: steps 2 to 7 hide it and both error
 * methods show it again.
 */
package com.lorrilia.mmd.view.payment;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.common.utils.EncryptionUtils;
import com.lorrilia.mmd.common.utils.UserUtils;
import com.lorrilia.mmd.view.AppDelegate;

public class SettingPaymentPasswordDelegate extends AppDelegate {

    @Override
    public void initWidget() {
        getPasswordInput().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence text, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Trimming means spaces at either end do not count toward the six, and only the
                // length is checked, not the characters; e.g. "12345 " trims to five characters
                // and keeps submit disabled.
                String input = editable.toString().trim();
                // submit is only possible with a complete 6-digit password
                get(R.id.modify_pwd_submit_tv).setEnabled(input.length() == 6);
            }
        });
    }

    public EditText getPasswordInput() {
        return get(R.id.et_pwd);
    }

    /**
     * Setting empty text fires the watcher above, so clearing the field also disables submit
     * again.
     */
    public void clearPassword() {
        getPasswordInput().setText("");
    }

    /**
     * Step 1 is the only case that fills the second line, using the current user's phone number
     * passed through EncryptionUtils.maskPhone. Every other listed step sets the first line and
     * hides the second. A step outside 1 to 7 changes nothing.
     */
    public void setTipsByStep(int step) {
        TextView tip1 = get(R.id.setting_pwd_tips_line_1_tv);
        TextView tip2 = get(R.id.setting_pwd_tips_line_2_tv);
        switch (step) {
            case 1:
                tip1.setText(String.format("请为账号%s", EncryptionUtils.maskPhone(UserUtils.getCurrentUser().getPhone())));
                tip2.setText("设置6位数字支付密码");
                break;
            case 2:
                tip1.setText("请再次输入密码");
                tip2.setVisibility(View.GONE);
                break;
            case 3:
                tip1.setText("请输入6位支付密码");
                tip2.setVisibility(View.GONE);
                break;
            case 4:
                tip1.setText("请再次输入密码");
                tip2.setVisibility(View.GONE);
                break;
            case 5:
                tip1.setText("请输入当前的支付密码");
                tip2.setVisibility(View.GONE);
                break;
            case 6:
                tip1.setText("请输入6位支付密码");
                tip2.setVisibility(View.GONE);
                break;
            case 7:
                tip1.setText("请再次输入密码");
                tip2.setVisibility(View.GONE);
                break;


        }
    }

    /**
     * Only steps 2, 4 and 7, whose prompts ask for the password again, show the red mismatch text;
     * any other step leaves the tip line as it was.
     */
    public void showMismatchError(int step) {
        TextView tv = get(R.id.setting_pwd_tips_line_2_tv);
        switch (step) {
            case 2:
                tv.setText("两次密码不一致，请重新输入");
                tv.setVisibility(View.VISIBLE);
                tv.setTextColor(Color.RED);
                break;
            case 4:
                tv.setText("两次密码不一致，请重新输入");
                tv.setVisibility(View.VISIBLE);
                tv.setTextColor(Color.RED);
                break;
            case 7:
                tv.setText("两次密码不一致，请重新输入");
                tv.setVisibility(View.VISIBLE);
                tv.setTextColor(Color.RED);
                break;
        }
    }

    /**
     * Unlike showMismatchError, this takes no step and always reuses the second tip line for a red
     * incorrect-password message.
     */
    public void showIncorrectPassword() {
        TextView tv = get(R.id.setting_pwd_tips_line_2_tv);
        tv.setText("密码不正确，请重新输入");
        tv.setVisibility(View.VISIBLE);
        tv.setTextColor(Color.RED);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_setting_payment_password;
    }
}
