/*
 * Binds the dialog's four views by id when constructed. It stores the code field and two labels
 * into the target's fields and routes text changes and clicks to the target's handler methods. The
 * View references and the TextWatcher are kept so unbind can detach exactly what was attached, and
 * unbind also clears the target's fields. unbind may run once per binding; a second call throws.
 */
package com.lorrilia.mmd.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorrilia.mmd.R;

public class VerifyModifyPwdDialogFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private VerifyModifyPwdDialogFragment target;

  private View viewVerifyCode;
  private TextWatcher viewVerifyCodeTextWatcher;
  private View viewObtainVerifyCode;
  private View viewSubmit;
  private View viewClose;

  @UiThread
  public VerifyModifyPwdDialogFragment_ViewBinding(final VerifyModifyPwdDialogFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the quoted description if the id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.verify_code_et, "field 'mEtVerifyCode' and method 'onTextAfterChange'");
    target.mEtVerifyCode = Utils.castView(view, R.id.verify_code_et, "field 'mEtVerifyCode'", EditText.class);
    viewVerifyCode = view;
    // Only afterTextChanged is forwarded, matching the AFTER_TEXT_CHANGED callback requested on
    // the target.
    viewVerifyCodeTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.onTextAfterChange();
      }
    };
    ((TextView) view).addTextChangedListener(viewVerifyCodeTextWatcher);
    view = Utils.findRequiredView(source, R.id.obtain_verify_code_tv, "field 'mTvObtainVerifyCode' and method 'onObtainCodeClick'");
    target.mTvObtainVerifyCode = Utils.castView(view, R.id.obtain_verify_code_tv, "field 'mTvObtainVerifyCode'", TextView.class);
    viewObtainVerifyCode = view;
    // Debouncing listeners ignore repeated clicks in quick succession, so a double tap does not
    // run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onObtainCodeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.submit_verify_code_tv, "field 'mTvSubmit' and method 'onSubmitClick'");
    target.mTvSubmit = Utils.castView(view, R.id.submit_verify_code_tv, "field 'mTvSubmit'", TextView.class);
    viewSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmitClick();
      }
    });
    // The close icon gets no field in the target, only a click handler, so just the local
    // reference is kept for unbinding.
    view = Utils.findRequiredView(source, R.id.verify_code_close_iv, "method 'onClose'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClose();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VerifyModifyPwdDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtVerifyCode = null;
    target.mTvObtainVerifyCode = null;
    target.mTvSubmit = null;

    ((TextView) viewVerifyCode).removeTextChangedListener(viewVerifyCodeTextWatcher);
    viewVerifyCodeTextWatcher = null;
    viewVerifyCode = null;
    // Clearing the click listeners drops the anonymous listeners' references to the target.
    viewObtainVerifyCode.setOnClickListener(null);
    viewObtainVerifyCode = null;
    viewSubmit.setOnClickListener(null);
    viewSubmit = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
  }
}
