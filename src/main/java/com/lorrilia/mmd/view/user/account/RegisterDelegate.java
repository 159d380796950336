/*
 * Drives the registration form: it reads the image-captcha, SMS-code and password fields, shows a
 * captcha bitmap and a countdown label, and toggles the register button. The eye icon's tag,
 * "hide" or "show", holds the password visibility state. togglePasswordVisibility reads that tag
 * to choose showPassword or hidePassword, and each of those acts only from the opposite tag, so
 * the icon, tag and field masking change together. FindPwdDelegate subclasses it and overrides the
 * button methods.
 */
package com.lorrilia.mmd.view.user.account;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.view.AppDelegate;

public class RegisterDelegate extends AppDelegate {

    @Override
    public void initWidget() {
        super.initWidget();
    }

    /**
     * Changes the button only when needed. FindPwdDelegate overrides this pair to target a
     * different button id.
     */
    public void enableRegisterButton() {
        TextView button = get(R.id.bt_register);
        if (!button.isEnabled()) {
            button.setEnabled(true);
        }
    }
    public void disableRegisterButton() {
        TextView button = get(R.id.bt_register);
        if (button.isEnabled()) {
            button.setEnabled(false);
        }
    }

    /**
     * The captcha bitmap becomes the code view's background, and its text is cleared so nothing is
     * drawn over the image.
     */
    public void setCaptchaImage(Bitmap bitmap) {
        TextView textView = get(R.id.tv_code);
        Drawable drawable = new BitmapDrawable(bitmap);
        textView.setBackground(drawable);
        textView.setText("");
    }

    public String getImageCode() {
        EditText editText = get(R.id.et_image_code);
        return editText.getText().toString();
    }
    public String getMsgCode() {
        EditText editText = get(R.id.et_msg_code);
        return editText.getText().toString();
    }
    public String getPassword() {
        EditText editText = get(R.id.et_password);
        return editText.getText().toString();
    }

    /**
     * Sets the countdown label verbatim; any formatting comes from the caller.
     */
    public void setCountdownText(String text) {
        TextView textView = get(R.id.tv_time);
        textView.setText(text);
    }

    /**
     * The eye view needs a tag set before the first toggle, because the tag is read with toString.
     * Any tag other than "hide" counts as shown; e.g. tag "show" leads to hidePassword, which sets
     * "hide", the closed-eye icon and masked input.
     */
    public void togglePasswordVisibility() {
        ImageView imageView = get(R.id.iv_visible);
        String tag =  imageView.getTag().toString();
        if ("hide".equals(tag)) {
            showPassword();
        } else {
            hidePassword();
        }
    }

    /**
     * HideReturnsTransformationMethod displays the characters in plain text. The tag re-check
     * makes a call while the password is already shown do nothing.
     */
    private void showPassword() {
        ImageView imageView = get(R.id.iv_visible);
        String tag =  imageView.getTag().toString();
        if ("hide".equals(tag)) {
            imageView.setTag("show");
            imageView.setImageResource(R.drawable.ic_register_pwd_visible);
            EditText editText = get(R.id.et_password);
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
    }

    /**
     * PasswordTransformationMethod masks each character on screen; the field's text itself is
     * unchanged.
     */
    private void hidePassword() {
        ImageView imageView = get(R.id.iv_visible);
        String tag =  imageView.getTag().toString();
        if ("show".equals(tag)) {
            imageView.setTag("hide");
            imageView.setImageResource(R.drawable.ic_register_pwd_invisible);
            EditText editText = get(R.id.et_password);
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_register;
    }

}
