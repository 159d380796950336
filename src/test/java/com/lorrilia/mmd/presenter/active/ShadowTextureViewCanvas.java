package com.lorrilia.mmd.presenter.active;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.TextureView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowView;

/**
 * The device's part for a TextureView: Robolectric draws no hardware layers, so a TextureView never
 * gets a surface and lockCanvas() answers null. This hands out a canvas on a bitmap of the view's
 * size, as the surface of a device would; the test tells the view its surface is ready.
 */
@Implements(TextureView.class)
public class ShadowTextureViewCanvas extends ShadowView {

    @RealObject
    private TextureView view;

    @Implementation
    protected Canvas lockCanvas() {
        return new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888));
    }

    @Implementation
    protected void unlockCanvasAndPost(Canvas canvas) {
    }
}
