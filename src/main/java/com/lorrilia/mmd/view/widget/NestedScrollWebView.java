package com.lorrilia.mmd.view.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A web view placed inside a scrolling parent: it takes the full height of its content, so the
 * parent does the scrolling.
 */
public class NestedScrollWebView extends X5WebView {

    public NestedScrollWebView(Context context) {
        super(context);
    }

    public NestedScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
