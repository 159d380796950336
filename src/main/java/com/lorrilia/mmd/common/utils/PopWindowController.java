/*
 * Shows a PopupWindow configured through a Builder, optionally dimming the host activity until it
 * is dismissed. The Builder collects the context, views, size, gravity and flags, and build copies
 * them into an immutable controller. Each call to show creates and displays a new window. Dimming
 * is applied only when the context is an Activity, and the dismiss callback restores full opacity
 * before calling the caller's own listener.
 */
package com.lorrilia.mmd.common.utils;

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

/**
 * <p>
 * 用以创建弹出窗口的控制器，例如如下这样：
 * <pre>
 *      mWindowController = new PopWindowController
 *              .Builder()
 *              .setContext(this)
 *              .setParentView(getLayoutView())
 *              .setContentView(contentView)
 *              .setDimBackground(false)
 *              .setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL)
 *              .build();
 *      mPopWindow = mWindowController.show();
 * </pre>
 */

public final class PopWindowController {

    /**
     * 作用的上下文
     */
    private Context context;

    /**
     * pop窗体的宽度
     */
    private int width;

    /**
     * pop窗体的高度
     */
    private int height;

    /**
     * pop显示的作用的View
     */
    private View parentView;

    /**
     * pop显示的内容View
     */
    private View contentView;

    /**
     * pop显示的位置，默认在中央
     */
    private int gravity = Gravity.CENTER;

    /**
     * 是否让背景变暗，默认变暗
     */
    private boolean dimBackground = true;

    /**
     * 是否可获焦点,默认是可以获取焦点的
     */
    private boolean focusable = true;

    /**
     * 关掉窗口的事件监听
     */
    private OnDismissListener onDismissListener;

    /**
     * 私有构造方法，保证只有通过Builder创建PopWindowController
     *
     * @param builder Builder 建造者
     */
    private PopWindowController(@NonNull Builder builder) {
        // Every setting is copied from the builder, so changing the builder after build does not
        // affect this controller.
        this.context = builder.context;
        this.width = builder.width;
        this.height = builder.height;
        this.contentView = builder.contentView;
        this.parentView = builder.parentView;
        this.gravity = builder.gravity;
        this.dimBackground = builder.dimBackground;
        this.focusable = builder.focusable;
        this.onDismissListener = builder.onDismissListener;
    }

    /**
     * 显示窗体
     */
    public PopupWindow show() {
        /*
        创建PopupWindow窗口并显示，设置好宽高后需要将背景设置成透明，不然弹出的pop四角是黑色的
         */
        PopupWindow window = new PopupWindow(contentView, width, height);
        // A background drawable is also what lets outside touches and the back key dismiss the
        // window on older Android versions.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The one focusable flag drives both settings, so a non-focusable window is not dismissed
        // by outside touches either.
        window.setOutsideTouchable(focusable);
        window.setFocusable(focusable);
        window.setAnimationStyle(R.style.pop_bottom_anim);
        // Offsets are always 0, so the position comes only from gravity relative to the parent
        // view's window.
        window.showAtLocation(parentView, gravity, 0, 0);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // This mirrors the dimming condition in show, so alpha is restored only where it
                // was lowered.
                if (dimBackground && context instanceof Activity) {
                    // 取消屏幕的背景发暗
                    setWindowAlpha((Activity) context, 1.0f);
                }
                if (ObjectHelper.isNotNull(onDismissListener)) {
                    onDismissListener.onDismiss();
                }
            }
        });
        // Lowers the activity window to 40% opacity after the popup is shown; the dismiss callback
        // sets it back to 1.0.
        if (dimBackground && context instanceof Activity) {
            // 使屏幕背景变暗
            setWindowAlpha((Activity) context, 0.4f);
        }
        // The caller gets the window so it can dismiss it, which in turn runs the restore logic.
        return window;
    }

    /**
     * 设置屏幕的可见度
     *
     * @param activity 作用的activity
     * @param alpha    0.0 ~ 1.0
     */
    public void setWindowAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        // The changed attributes take effect only once they are set back on the window.
        activity.getWindow().setAttributes(lp);
    }

    /**
     * {@link PopWindowController}的建造者
     */
    public static class Builder {

        /*
        设置成私有的
         */
        private Context context;
        /**
         * Width and height stay 0 unless set; PopupWindow treats them as pixels or as layout
         * constants such as MATCH_PARENT (-1) and WRAP_CONTENT (-2).
         */
        private int width;
        private int height;
        private View parentView;
        private OnDismissListener onDismissListener;
        private View contentView;
        /**
         * These defaults match the controller's own: centered, focusable and dimmed.
         */
        private int gravity = Gravity.CENTER;
        private boolean focusable = true;
        private boolean dimBackground = true;

        /**
         * 构建{@link PopWindowController}，必须要设置的参数：当前上下文context，contentView，parentView
         */
        public PopWindowController build() {
            // Nothing checks the required context and views here; a missing parentView or
            // contentView first shows up when show is called.
            return new PopWindowController(this);
        }

        /**
         * 绑定pop窗体关闭事件监听
         */
        public Builder setOnDismissListener(OnDismissListener onDismissListener) {
            this.onDismissListener = onDismissListener;
            return this;
        }

        /**
         * 绑定当前的contenxt，必须设置的参数
         */
        public Builder setContext(@NonNull Context context) {
            this.context = context;
            return this;
        }

        /**
         * 设置pop的宽度
         */
        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        /**
         * 设置pop的高度
         */
        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        /**
         * 绑定pop的内容View，必须设置的参数
         */
        public Builder setContentView(@NonNull View contentView) {
            this.contentView = contentView;
            return this;
        }

        /**
         * 绑定pop的当前view，必须设置的参数
         *
         * @param parentView 作用的view，类似于Activity的根View
         */
        public Builder setParentView(@NonNull View parentView) {
            this.parentView = parentView;
            return this;
        }

        /**
         * 绑定pop窗口的显示位置
         */
        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        /**
         * 设置是否获取焦点
         */
        public Builder setFocusable(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        /**
         * 设置是否让屏幕发暗
         */
        public Builder setDimBackground(boolean dimBackground) {
            this.dimBackground = dimBackground;
            return this;
        }

    }

    /**
     * Called after the controller has restored the background alpha.
     */
    public interface OnDismissListener {

        void onDismiss();
    }
}
