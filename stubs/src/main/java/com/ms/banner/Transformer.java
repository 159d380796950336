/* Stand-in for the banner library com.ms.banner (not served by the registry): a small working replacement written from this app's callers. */
package com.ms.banner;

import android.support.v4.view.ViewPager;
import android.view.View;

/** Page transformers for Banner.setBannerAnimation. */
public class Transformer {

    public static final Class<? extends ViewPager.PageTransformer> Scale = ScaleTransformer.class;

    /** Pages shrink to 85% as they move off centre. */
    public static class ScaleTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            float scale = 1f - 0.15f * Math.min(1f, Math.abs(position));
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}
