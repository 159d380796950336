/*
 * Shows the digit pad as a full-width popup in place of the system keyboard for one EditText. The
 * constructor builds the pad and points it at the same field. bindEditText then switches off the
 * soft keyboard and registers this object for the field's focus and touch events. Both events lead
 * to show(), which does nothing while the popup is showing and re-posts itself until the field has
 * a width. It then places the popup against the anchor view.
 */
package com.lorrilia.mmd.view.widget.keyboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.InputType;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.common.utils.DensityUtils;

import java.lang.reflect.Method;

public class SecurityKeyboard extends PopupWindow implements View.OnFocusChangeListener, View.OnTouchListener {
    private Context context;
    private EditText editText;
    private View anchorView;

    public SecurityKeyboard(View attachToView, EditText editText) {
        this.context = editText.getContext();
        this.anchorView = attachToView;
        this.editText = editText;


        SecurityKeyBoardView keyBoardView = new SecurityKeyBoardView(context);
        keyBoardView.setEditText(this.editText);
        setContentView(keyBoardView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        setAnimationStyle(R.style.pop_bottom_anim);

        // This replaces any focus or touch listener the field already had, since a View holds only
        // one of each.
        bindEditText(this.editText);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void bindEditText(EditText editText) {
        this.editText = editText;
        //先禁用系统输入法
        disableSystemKeyboard(this.editText);
        //设置事件
        this.editText.setOnFocusChangeListener(this);
        this.editText.setOnTouchListener(this);
    }

    //禁止系统输入键盘弹出
    private void disableSystemKeyboard(EditText editText) {
        String methodName;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            methodName = "setShowSoftInputOnFocus";
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            methodName = "setSoftInputShownOnFocus";
        } else {
            methodName = null;
        }
        if (methodName == null) {
            editText.setInputType(InputType.TYPE_NULL);
        } else {
            try {
                Method setShowSoftInputOnFocus = EditText.class.getMethod(methodName, boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(editText, false);
            } catch (Exception e) {

                // If the reflective call fails, the error is printed and the soft keyboard
                // behaviour stays as it was.
                e.printStackTrace();
            }
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent event) {
        show();
        // Returning false leaves the touch to the EditText, so it still takes focus and places the
        // cursor. show() runs on every touch event, and the isShowing check turns the repeats into
        // no-ops.
        return false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Shows whenever the field gains focus. The show is posted to run after
        // the focus change completes.
        if (hasFocus) {
            editText.post(new Runnable() {
                @Override
                public void run() {
                    show();
                }
            });
        }
    }

    public void show() {
        if (isShowing()) {
            return;
        }
        // A width of zero means the field is not laid out yet, so the call is retried on a later
        // message-queue pass until it is.
        if (editText.getWidth() <= 0) {
            editText.post(new Runnable() {
                @Override
                public void run() {
                    show();
                }
            });
            return;
        }
        int x = 0;
        int y = 0;
        int h = DensityUtils.dp2px(context, 224.0F);
        // The vertical offset is minus the pixel value DensityUtils returns for 224dp, applied
        // with bottom-start gravity.
        y -= h;
        showAtLocation(anchorView, Gravity.BOTTOM | Gravity.START, x, y);
    }
}
