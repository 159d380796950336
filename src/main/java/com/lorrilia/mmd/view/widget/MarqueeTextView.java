package com.lorrilia.mmd.view.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * A one-line text that scrolls sideways (marquee) once setMarqueeEnable(true) is called, without
 * needing the focus.
 */
public class MarqueeTextView extends AppCompatTextView {

    private boolean marqueeEnable;

    public MarqueeTextView(Context context) {
        super(context);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMarqueeEnable(boolean enable) {
        marqueeEnable = enable;
        if (enable) {
            setSingleLine(true);
            setEllipsize(TextUtils.TruncateAt.MARQUEE);
            setMarqueeRepeatLimit(-1);
        } else {
            setEllipsize(TextUtils.TruncateAt.END);
        }
        // The marquee runs only while the view counts as selected.
        setSelected(enable);
    }

    @Override
    public boolean isFocused() {
        return marqueeEnable || super.isFocused();
    }
}
