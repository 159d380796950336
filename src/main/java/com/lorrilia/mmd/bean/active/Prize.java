/*
 * Holds one prize's id, name, icon bitmap, background colour and bounds, plus a callback run when
 * the prize is clicked. The rect field is stored here but not used by the hit test.
 */
package com.lorrilia.mmd.bean.active;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

public final class Prize {

    private int id;
    private String name;
    private Bitmap icon;
    private int bcColor;
    private Rect rect;
    private OnPrizeClickListener listener;

    public OnPrizeClickListener getListener() {
        return listener;
    }

    public void setListener(OnPrizeClickListener listener) {
        this.listener = listener;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    public int getBcColor() {
        return bcColor;
    }

    public void setBcColor(int bcColor) {
        this.bcColor = bcColor;
    }

    public Rect getRect() {
        return rect;
    }

    public void setRect(Rect rect) {
        this.rect = rect;
    }

    public void click() {
        // Throws NullPointerException if setListener has not been called first.
        listener.click();
    }

    /**
     * Hit-tests the middle third of a width-by-width square using integer division and
     * non-short-circuit &. For width 300, x and y must both lie strictly between 100 and 200, so
     * (150,150) hits and (100,150) misses. For width 100 the bounds are 33 and 66.
     */
    public boolean isClick(Point point, int width) {
        return point.x > width / 3 & point.x < width / 3 * 2 &
                point.y > width / 3 & point.y < width / 3 * 2;
    }

    public interface OnPrizeClickListener {
        void click();
    }
}
