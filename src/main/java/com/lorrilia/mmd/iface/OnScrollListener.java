/*
 * Callback receiving an ObservableScrollView with its new and previous scroll offsets.
 */
package com.lorrilia.mmd.iface;

import com.lorrilia.mmd.view.widget.ObservableScrollView;

public interface OnScrollListener {

    void onScrolled(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
}
