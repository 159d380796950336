/* Stand-in for PhotoView (served only under the package uk.co.senab.photoview): a one-class shim that hands on to the served view. */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;

/** The served zoomable image view under the package the app imports. */
public class PhotoView extends uk.co.senab.photoview.PhotoView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
