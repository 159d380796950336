/*
 * A RecyclerView that, once setInterceptTouch(true) has been called, asks its nearest ViewPager
 * ancestor not to intercept each touch event before handling the event as usual.
 */
package com.lorrilia.mmd.view.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

public class SwipeRecyclerView extends RecyclerView {

    private boolean intercept;

    public SwipeRecyclerView(Context context) {
        super(context);
    }

    public SwipeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setInterceptTouch(boolean intercept) {
        this.intercept = intercept;
    }

    //让父组建或者祖宗组件不拦截事件！
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The request is repeated on every event because a ViewGroup clears its disallow flag
        // whenever a new gesture starts.
        if (intercept) {
            try {
                // The loop climbs getParent until it finds a ViewPager. If there is none above,
                // getParent eventually returns null, the next call throws, and the catch
                // dispatches the event normally.
                ViewParent parent = this;
                do {
                    parent = parent.getParent();
                } while (!(parent instanceof ViewPager));
                //不拦截
                parent.requestDisallowInterceptTouchEvent(true);
            } catch (Exception e) {
                return super.dispatchTouchEvent(ev);
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
