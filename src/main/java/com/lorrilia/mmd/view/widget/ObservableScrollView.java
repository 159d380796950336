/*
 * Forwards every scroll change of a standard ScrollView to one listener, passing the view itself
 * with the new and old offsets.
 */
package com.lorrilia.mmd.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.lorrilia.mmd.iface.OnScrollListener;

/**
 * A ScrollView that reports each scroll change to its OnScrollListener.
 */
public class ObservableScrollView extends ScrollView {

    private OnScrollListener onScrollListener;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A new listener replaces the old one, and null stops the reporting.
     */
    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        // The ScrollView's own handling runs first. The listener then receives the new offsets
        // before the old ones.
        super.onScrollChanged(x, y, oldx, oldy);
        if (onScrollListener != null) {
            onScrollListener.onScrolled(this, x, y, oldx, oldy);
        }
    }
}
