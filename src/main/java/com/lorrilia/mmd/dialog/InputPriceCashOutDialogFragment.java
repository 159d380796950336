/*
 * Dialog that collects a cash-out amount and passes it to a callback. newInstance stores a
 * previous amount in the arguments, and initView pre-fills the field with it and attaches input
 * filters. onStart sizes the window to 75% of the screen width. Submitting checks that the amount
 * is in range before calling back and dismissing, and the field is cleared after every non-empty
 * submit, whether it passed or not.
 */
package com.lorrilia.mmd.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.common.callback.CallBack;
import com.lorrilia.mmd.common.utils.ToastUtils;
import com.lorrilia.mmd.view.widget.inputfilter.PointLengthFilter;

/**
 * 输入提现金额的Dialog
 */
public class InputPriceCashOutDialogFragment extends BaseDialogFragment {

    @BindView(R.id.input_price_et)
    EditText mPriceEt;
    private CallBack<String> callback;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_fragment_input_price_cash_out;
    }

    @Override
    public void initView() {
        // The filters run in array order; LengthFilter caps the text at 8 characters.
        mPriceEt.setFilters(new InputFilter[]{
            new PointLengthFilter(2),
            new InputFilter.LengthFilter(8)
        });
        if (getArguments() != null) {
            String price = getArguments().getString("key_price");
            if (!TextUtils.isEmpty(price)) {
                mPriceEt.setText(price);
                // Moves the cursor to the end of the pre-filled amount.
                mPriceEt.setSelection(price.length());
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Example: on a 1080-pixel-wide screen the dialog is 810 pixels wide, and its height
            // wraps the content.
            dialog.getWindow().setLayout((int) (dm.widthPixels * 0.75), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @OnClick({R.id.input_price_close_iv, R.id.input_price_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.input_price_close_iv:
                dismiss();
                break;
            case R.id.input_price_submit:
                submitPrice();
                break;
        }
    }

    private void submitPrice() {
        String amount = mPriceEt.getText().toString().trim();
        if (TextUtils.isEmpty(amount)) {
            ToastUtils.showToast("请输入100以上50000以下的金额");
            return;
        }
        try {
            // Text that cannot be parsed throws NumberFormatException, which is caught below and
            // gets its own toast.
            Float price = Float.valueOf(amount);
            // Both bounds are inclusive: 100 and 50000 pass, 99.99 does not. The trimmed text, not
            // the parsed float, is what goes to the callback.
            if (price < 100 || price > 50000) {
                ToastUtils.showToast("请输入100以上50000以下的金额");
            } else {
                // If no callback is set, a valid amount is neither reported nor dismissed.
                if (callback != null) {
                    callback.onResult(amount);
                    dismiss();
                }
            }
        } catch (NumberFormatException e) {
            ToastUtils.showToast("请输入合法金额");
        } finally {
            // Runs on every path through the try, including success, so the field is empty
            // afterwards.
            mPriceEt.setText("");
        }
    }

    public InputPriceCashOutDialogFragment setCallback(CallBack<String> callback) {
        this.callback = callback;
        return this;
    }

    public static InputPriceCashOutDialogFragment newInstance(String oldPrice) {
        Bundle args = new Bundle();
        args.putString("key_price", oldPrice);
        InputPriceCashOutDialogFragment fragment = new InputPriceCashOutDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
