/*
 * Binds the password dialog's views and listeners. The password field gets a TextWatcher whose
 * afterTextChanged calls onAfterChange, and the close and forgot-password views get debounced
 * click listeners. The other two watcher callbacks are empty, so the target reacts only after a
 * change completes. unbind clears the three target fields, removes the watcher and both listeners,
 * and throws IllegalStateException if called a second time.
 */
package com.lorrilia.mmd.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.view.widget.PasswordInputView;

public class InputPwdDialogFragment_ViewBinding implements Unbinder {
  private InputPwdDialogFragment target;

  private View forgetPwdView;

  private View pwdView;

  private TextWatcher pwdTextWatcher;

  private View closeView;

  @UiThread
  public InputPwdDialogFragment_ViewBinding(final InputPwdDialogFragment target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the text-change method; the view is then cast to
    // PasswordInputView for the field.
    view = Utils.findRequiredView(source, R.id.et_pwd, "field 'mEtPwd' and method 'onAfterChange'");
    target.mEtPwd = Utils.castView(view, R.id.et_pwd, "field 'mEtPwd'", PasswordInputView.class);
    pwdView = view;
    // Kept in a field so that unbind can remove this exact watcher instance.
    pwdTextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.onAfterChange();
      }
    };
    ((TextView) view).addTextChangedListener(pwdTextWatcher);
    target.mPwdErrorTipsTv = Utils.findRequiredViewAsType(source, R.id.input_pwd_pwd_error_tips_tv, "field 'mPwdErrorTipsTv'", TextView.class);
    // Bound as a plain View; the dialog passes it to SecurityKeyboard along with the password
    // field.
    target.mContentView = Utils.findRequiredView(source, R.id.content, "field 'mContentView'");
    view = Utils.findRequiredView(source, R.id.input_pwd_close_iv, "method 'onCloseClicked'");
    closeView = view;
    // The debounced listener drops extra clicks that arrive right after an accepted one, so a
    // quick double tap opens one confirmation.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onCloseClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.input_pwd_forget_pwd_tv, "method 'onForgetPwdClicked'");
    forgetPwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onForgetPwdClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    InputPwdDialogFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared before the fields are reset, so a repeated call fails at the check above.
    this.target = null;

    target.mEtPwd = null;
    target.mPwdErrorTipsTv = null;
    target.mContentView = null;

    ((TextView) pwdView).removeTextChangedListener(pwdTextWatcher);
    // With the watcher removed, later text changes no longer reach onAfterChange, which would
    // otherwise touch the fields that were just set to null.
    pwdTextWatcher = null;
    pwdView = null;

    closeView.setOnClickListener(null);
    closeView = null;
    forgetPwdView.setOnClickListener(null);
    forgetPwdView = null;
  }
}
