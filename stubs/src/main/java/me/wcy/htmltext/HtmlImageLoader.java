/* Stand-in for HtmlText (not served by the registry): a small working replacement written from this app's callers. */
package me.wcy.htmltext;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/** Loads the images of an HTML text. */
public interface HtmlImageLoader {

    /** Loads url and ends with exactly one call of callback. */
    void loadImage(String url, Callback callback);

    /** Shown while an image loads. */
    Drawable getDefaultDrawable();

    /** Shown when an image failed to load. */
    Drawable getErrorDrawable();

    /** Widest an image may be shown, in pixels; 0 or less for the text view's width. */
    int getMaxWidth();

    /** Whether images are stretched to the max width. */
    boolean fitWidth();

    interface Callback {
        void onLoadComplete(Bitmap bitmap);

        void onLoadFailed();
    }
}
