/* Stand-in for HtmlText (not served by the registry): a small working replacement written from this app's callers. */
package me.wcy.htmltext;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.widget.TextView;

/**
 * Shows HTML in a TextView through android.text.Html. Each img tag is shown with the loader's
 * default drawable, replaced by the loaded image (or the error drawable) when the loader calls
 * back; the text is then set again so that the lines are measured anew.
 */
public class HtmlText {
    private final String source;
    private HtmlImageLoader imageLoader;

    private HtmlText(String source) {
        this.source = source;
    }

    public static HtmlText from(String source) {
        return new HtmlText(source);
    }

    public HtmlText setImageLoader(HtmlImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public void into(final TextView textView) {
        final Spanned[] text = new Spanned[1];
        Html.ImageGetter getter = imageLoader == null ? null : new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String url) {
                final ImageDrawable drawable = new ImageDrawable();
                drawable.show(imageLoader.getDefaultDrawable(), textView);
                imageLoader.loadImage(url, new HtmlImageLoader.Callback() {
                    @Override
                    public void onLoadComplete(Bitmap bitmap) {
                        drawable.show(new BitmapDrawable(textView.getResources(), bitmap), textView);
                        refresh(textView, text[0]);
                    }

                    @Override
                    public void onLoadFailed() {
                        drawable.show(imageLoader.getErrorDrawable(), textView);
                        refresh(textView, text[0]);
                    }
                });
                return drawable;
            }
        };
        String html = source == null ? "" : source;
        text[0] = Build.VERSION.SDK_INT >= 24
                ? Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, getter, null)
                : Html.fromHtml(html, getter, null);
        textView.setText(text[0]);
    }

    /** Sets the text again after an image changed size, unless the view shows other text by now. */
    private static void refresh(TextView textView, Spanned text) {
        if (text != null && text.toString().equals(textView.getText().toString())) {
            textView.setText(text);
        }
    }

    /** Holds the drawable to show for one image, sized within the loader's max width. */
    private final class ImageDrawable extends Drawable {
        private Drawable inner;

        void show(Drawable drawable, TextView textView) {
            inner = drawable;
            if (drawable == null) {
                setBounds(0, 0, 0, 0);
                return;
            }
            int maxWidth = imageLoader.getMaxWidth();
            if (maxWidth <= 0) {
                maxWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
            }
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            if (width <= 0 || height <= 0) {
                // Placeholders without their own size (such as a ColorDrawable) take a square.
                width = height = maxWidth > 0 ? Math.min(maxWidth, 100) : 100;
            }
            if (maxWidth > 0 && (width > maxWidth || imageLoader.fitWidth())) {
                height = Math.round((float) height * maxWidth / width);
                width = maxWidth;
            }
            drawable.setBounds(0, 0, width, height);
            setBounds(0, 0, width, height);
        }

        @Override
        public void draw(Canvas canvas) {
            if (inner != null) {
                inner.draw(canvas);
            }
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
