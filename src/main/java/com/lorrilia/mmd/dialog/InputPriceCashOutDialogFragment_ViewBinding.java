/*
 * Binds the price dialog's views. The constructor looks up the required input field and attaches
 * debounced click listeners to the close and submit views. Both listeners call onViewClicked,
 * which tells them apart by view id. unbind clears the target's field and both listeners, and a
 * second call throws IllegalStateException because the target is already null.
 */
package com.lorrilia.mmd.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorrilia.mmd.R;

public class InputPriceCashOutDialogFragment_ViewBinding implements Unbinder {
  private InputPriceCashOutDialogFragment target;

  private View closeView;

  private View submitView;

  @UiThread
  public InputPriceCashOutDialogFragment_ViewBinding(final InputPriceCashOutDialogFragment target,
      View source) {
    this.target = target;

    View view;
    // Throws if the id is missing from source, naming the field in the error message.
    target.mPriceEt = Utils.findRequiredViewAsType(source, R.id.input_price_et, "field 'mPriceEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.input_price_close_iv, "method 'onViewClicked'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.input_price_submit, "method 'onViewClicked'");
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    InputPriceCashOutDialogFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Nulling target here is what makes a repeated unbind fail at the check above.
    this.target = null;

    target.mPriceEt = null;

    closeView.setOnClickListener(null);
    closeView = null;
    submitView.setOnClickListener(null);
    submitView = null;
  }
}
