/*
 * A vertical index bar that draws a "hot" entry followed by the letters A to Z in equal-height
 * slots and reports which entry the finger is over. onDraw highlights selectedIndex and shades the
 * background while pressed. dispatchTouchEvent maps the touch's y position to a slot, updates
 * selectedIndex and calls the listener as the finger moves, and clears the highlight on release.
 */
package com.lorrilia.mmd.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.common.utils.DensityUtils;

/**
 * 字母排序绘制
 */
public class LetterListView extends View {

    /**
     * 27 entries; slot i draws letters[i], and touches map back to the same order.
     */
    private String[] letters = {"热门", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M"
            , "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};


    private OnTouchingLetterChangedListener listener;

    /**
     * -1 means no entry is highlighted.
     */
    int selectedIndex = -1;
    private Paint paint = new Paint();
    private boolean pressed = false;

    private int textSize;
    private int normalColor;
    private int selectedColor;
    private int overlayColor;

    public LetterListView(Context context) {
        super(context);
        setup(context);
    }

    public LetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    public LetterListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup(context);
    }

    public void setup(Context context) {
        normalColor = getContext().getResources().getColor(R.color.colorAccent);
        selectedColor = Color.WHITE;
        overlayColor = Color.parseColor("#40000000");
        textSize = DensityUtils.dp2px(context, 10);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pressed) {
            canvas.drawColor(overlayColor);
        }
        int height = getHeight();
        int width = getWidth();
        // Integer division. For example, a height of 540 gives 20-pixel slots, and any leftover
        // pixels stay unused at the bottom.
        int singleHeight = height / letters.length;
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(normalColor);
            paint.setTextSize(textSize);
            paint.setAntiAlias(true);
            if (i == selectedIndex) {
                paint.setColor(selectedColor);
                paint.setFakeBoldText(true);
            }
            float x = width / 2 - paint.measureText(letters[i]) / 2;
            // The text baseline sits at the bottom of slot i, so with 20-pixel slots entry 0 is
            // drawn at y 20.
            float y = (singleHeight * i) + singleHeight;
            canvas.drawText(letters[i], x, y, paint);
            // Resetting clears the colour and bold settings, so the next entry starts from
            // defaults.
            paint.reset();
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldSelectedIndex = selectedIndex;
        final OnTouchingLetterChangedListener listener = this.listener;
        // For example, y 100 on a height of 540 gives 100 / 540 * 27 = 5, which is "E". Touches
        // above or below the view give indices outside 0 to 26, and those are ignored below.
        final int touchedIndex = (int) (y / getHeight() * letters.length);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                pressed = true;
                if (oldSelectedIndex != touchedIndex) {
                    // The selection moves only when a listener is set.
                    if (listener != null && touchedIndex >= 0 && touchedIndex < letters.length) { // 避免了数组越界的异常捕获
                        listener.onLetterChanged(letters[touchedIndex]);
                        selectedIndex = touchedIndex;
                        invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (oldSelectedIndex != touchedIndex) {
                    if (listener != null && touchedIndex >= 0 && touchedIndex < letters.length) {
                        listener.onLetterChanged(letters[touchedIndex]);
                        selectedIndex = touchedIndex;
                        invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                selectedIndex = -1;
                invalidate();
                break;
        }
        // Always returns true without calling the superclass, so this view handles every gesture
        // itself and onTouchEvent is not reached through this path.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    public interface OnTouchingLetterChangedListener {
        public void onLetterChanged(String s);
    }
}
