/* Stand-in for NewbieGuide (not served by the registry): a plain stand-in written from this app's callers. */
package com.app.hubert.guide.model;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** One page of a guide: its background, its highlighted views and its layout. */
public class GuidePage {
    private int backgroundColor;
    private int layoutResId;
    private final List<View> highLightViews = new ArrayList<>();

    public static GuidePage newInstance() {
        return new GuidePage();
    }

    public GuidePage setBackgroundColor(int color) {
        backgroundColor = color;
        return this;
    }

    public GuidePage addHighLightWithOptions(View view, HighLight.Shape shape, int round, int padding,
                                             HighlightOptions options) {
        highLightViews.add(view);
        return this;
    }

    public GuidePage setLayoutRes(int resId, int... clickIds) {
        layoutResId = resId;
        return this;
    }
}
