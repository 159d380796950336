/*
 * Lets a horizontally swiping child such as a ViewPager keep a gesture rather than have this
 * refresh layout take it. The interception check records the down point. Once a move goes past the
 * touch slop horizontally and further sideways than vertically, it marks the gesture as dragging
 * and stops intercepting until the next up or cancel.
 */
package com.lorrilia.mmd.view.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 主要处理 {@link SwipeRefreshLayout} 和 {@link android.support.v4.view.ViewPager} 滑动冲突
 *
 */
public class VpSwipeRefreshLayout extends SwipeRefreshLayout {
    private float lastX,lastY;
    private final int touchSlop;
    private boolean dragging;

    public VpSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This is the device-scaled distance a finger must move before the move counts as a drag.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                lastX = event.getX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once a gesture is judged horizontal, every later move skips the parent's logic,
                // so it cannot turn into a refresh.
                if (dragging) return false;
                float curX = event.getX();
                float curY = event.getY();
                float diffX = Math.abs(curX - lastX);
                float diffY = Math.abs(curY - lastY);
                // E.g. with a slop of 16 px, 30 px sideways and 10 px down counts as horizontal,
                // while 10 px sideways is below the slop and goes to super.
                if (diffX > touchSlop && diffX > diffY){
                    dragging = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                dragging = false;
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(event);
    }
}
