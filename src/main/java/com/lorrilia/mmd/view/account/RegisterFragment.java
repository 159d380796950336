/*
 * Drives the registration form: a register button whose look follows its enabled state, a captcha
 * image shown as a text view's background, three input getters, a countdown label and a password
 * visibility toggle. The toggle keeps its state only in the eye icon's tag, the string hide or
 * show. The icon image and the field's masking are switched together from that tag.
 */
package com.lorrilia.mmd.view.account;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.view.BaseView;

public class RegisterFragment extends BaseView {


    @Override
    public void initWidget() {
        super.initWidget();
    }

    public void enableRegisterButton() {
        TextView tv = getView(R.id.bt_register);
        if (!tv.isEnabled()) {
            tv.setBackgroundResource(R.drawable.ic_common_btn_default);
            tv.setEnabled(true);
         }
    }

    public void disableRegisterButton() {
        TextView tv = getView(R.id.bt_register);
        if (tv.isEnabled()) {
            tv.setBackgroundResource(R.drawable.ic_common_btn_none);
            tv.setEnabled(false);
        }
    }

    public void setCaptchaImage(Bitmap bitmap) {
        TextView tv = getView(R.id.tv_code);
        // The text is cleared so nothing is drawn over the captcha picture.
        Drawable drawable = new BitmapDrawable(bitmap);
        tv.setBackground(drawable);
        tv.setText("");
    }

    public String getImageCode() {
        EditText et = getView(R.id.et_image_code);
        return et.getText().toString();
    }

    public String getMsgCode() {
        EditText et = getView(R.id.et_msg_code);
        return et.getText().toString();
    }

    public String getPassword() {
        EditText et = getView(R.id.et_password);
        return et.getText().toString();
    }

    /**
     * Shows the string unchanged; this view keeps no timer of its own.
     */
    public void setCountdownText(String countdownText) {
        TextView tvTime = getView(R.id.tv_time);
        tvTime.setText(countdownText);
    }

    public void togglePasswordVisibility() {
        // The icon must already carry a tag, since toString is called on it. A tag of hide means
        // the password is masked, so it is shown; any other tag leads to hiding it.
        Object tag = ((ImageView)getView(R.id.iv_visible)).getTag();
        if ("hide".equals(tag.toString())) {
            showPassword();
        } else {
            hidePassword();
        }
    }

    private void showPassword() {
        ImageView iv = getView(R.id.iv_visible);
        // Checking the tag again makes this do nothing when the field is already shown.
        // HideReturnsTransformationMethod displays the plain characters.
        if ("hide".equals(iv.getTag().toString())) {
            iv.setTag("show");
            iv.setImageResource(R.drawable.ic_register_pwd_visible);
            EditText editText = getView(R.id.et_password);
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
    }

    private void hidePassword() {
        ImageView iv = getView(R.id.iv_visible);
        if ("show".equals(iv.getTag().toString())) {
            iv.setTag("hide");
            iv.setImageResource(R.drawable.ic_register_pwd_invisible);
            EditText editText = getView(R.id.et_password);
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_register;
    }
}
