/* Stand-in for MPAndroidChart v3 (not served by the registry): a plain stand-in written from this app's callers; it keeps what it is given and draws nothing. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends ViewGroup {

    protected T mData;
    private Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private boolean touchEnabled = true;
    private boolean drawMarkers = true;
    private int animationDurationX;
    private int animationDurationY;

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only stores the data, unlike the library, which also computes value ranges and calls
     * notifyDataSetChanged.
     */
    public void setData(T data) {
        mData = data;
    }

    public T getData() {
        return mData;
    }

    public Description getDescription() {
        return description;
    }

    public void setDescription(Description desc) {
        description = desc;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public boolean isTouchEnabled() {
        return touchEnabled;
    }

    public void setDrawMarkers(boolean enabled) {
        drawMarkers = enabled;
    }

    public boolean isDrawMarkersEnabled() {
        return drawMarkers;
    }

    /** Records the duration only; nothing is animated. */
    public void animateX(int durationMillis) {
        animationDurationX = durationMillis;
    }

    /**
     * As with animateX, only the duration is kept, while the library animates the Y values.
     */
    public void animateY(int durationMillis) {
        animationDurationY = durationMillis;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // no child views
    }
}
