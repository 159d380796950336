/*
 * Builds and immediately shows an Android PopupWindow from settings collected by the nested
 * Builder, optionally dimming the host activity while it is open. Builder setters fill fields,
 * build copies them into a CustomPopupWindow, and buildPopupWindow creates, shows and returns the
 * popup in one call. Dimming sets the activity window alpha to 0.4 on show and back to 1 on
 * dismiss, and after that any DismissListener runs.
 */
package com.lorrilia.mmd.common.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.lorrilia.mmd.R;

public final class CustomPopupWindow {

    private int width;
    private int height;
    private View parentView;
    private View contentView;
    private int gravity;
    private boolean focusable;
    /**
     * When true and the context is an Activity, the activity window is dimmed while the popup
     * shows; a context that is not an Activity is never dimmed.
     */
    private boolean dimBackground;
    private Context context;
    private DismissListener dismissListener;

    /**
     * Called after the popup is dismissed and, when dimming was applied, after the activity alpha
     * has been set back to 1.
     */
    public interface DismissListener {
        void onDismiss();
    }

    private CustomPopupWindow(@NonNull Builder builder) {
        this.context = builder.context;
        this.width = builder.width;
        this.height = builder.height;
        this.contentView = builder.contentView;
        this.parentView = builder.parentView;
        this.gravity = builder.gravity;
        this.dimBackground = builder.dimBackground;
        this.focusable = builder.focusable;
        this.dismissListener = builder.dismissListener;
    }

    /**
     * 初始化PopupWindow
     */
    public PopupWindow buildPopupWindow() {
        // Width and height are passed straight through, so a Builder without setWidth or setHeight
        // gives a 0 by 0 popup; layout constants such as WRAP_CONTENT are accepted as well.
        PopupWindow popupWindow = new PopupWindow(contentView, width, height);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // One flag drives both outside touchability and focus, so they cannot be set apart through
        // this class.
        popupWindow.setOutsideTouchable(focusable);
        popupWindow.setFocusable(focusable);
        popupWindow.setAnimationStyle(R.style.pop_bottom_anim);
        // The popup is shown here, before the dismiss listener and the dimming are set up, so
        // callers always get back a window that is already visible.
        popupWindow.showAtLocation(parentView, gravity, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Uses the same condition as the dimming below, so a popup that never dimmed the
                // activity leaves its window alpha alone on dismiss.
                if (dimBackground && context instanceof Activity) {
                    setActivityAlpha(((Activity) context), 1f);
                }
                if (ObjectUtils.isNotNull(dismissListener)) {
                    dismissListener.onDismiss();
                }
            }
        });
        if (dimBackground && context instanceof Activity) {
            setActivityAlpha(((Activity) context), 0.4f);
        }
        return popupWindow;
    }

    /**
     * 设置窗口透明度
     */
    @SuppressWarnings("SameParameterValue")
    public void setActivityAlpha(Activity activity, float alpha) {
        // Alpha applies to the whole activity window, 0.4 giving a 40 percent see-through look and
        // 1 full opacity; the attributes have to be set back on the window for the change to take
        // effect.
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        layoutParams.alpha = alpha;
        activity.getWindow().setAttributes(layoutParams);
    }

    public static class Builder {

        private int width;
        private int height;
        /**
         * Defaults are centered, focusable and dimmed unless a setter changes them; width and
         * height start at 0 and the views, context and listener at null.
         */
        private int gravity = Gravity.CENTER;
        private View parentView;
        private View contentView;
        private boolean focusable = true;
        private boolean dimBackground = true;
        private Context context;
        private DismissListener dismissListener;

        public CustomPopupWindow build() {
            return new CustomPopupWindow(this);
        }

        public Builder setDismissListener(DismissListener dismissListener) {
            this.dismissListener = dismissListener;
            return this;
        }

        public Builder setContext(@NonNull Context context) {
            this.context = context;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setContentView(@NonNull View contentView) {
            this.contentView = contentView;
            return this;
        }

        public Builder setParentView(@NonNull View parentView) {
            this.parentView = parentView;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setFocusable(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        public Builder setDimBackground(boolean dimBackground) {
            this.dimBackground = dimBackground;
            return this;
        }
    }
}
