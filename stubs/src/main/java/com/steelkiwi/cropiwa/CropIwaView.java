/* Stand-in for CropIwa (not served by the registry): a small working replacement written from this app's callers. */
package com.steelkiwi.cropiwa;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.steelkiwi.cropiwa.config.CropIwaImageViewConfig;
import com.steelkiwi.cropiwa.config.CropIwaOverlayConfig;
import com.steelkiwi.cropiwa.config.CropIwaSaveConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shows an image and saves a crop of it. The crop is the largest centred region with the aspect
 * of the save size (the whole image when no size is set), scaled to that size. The frame is not
 * movable: no overlay is drawn and the image is not zoomed.
 */
public class CropIwaView extends FrameLayout {
    /** Images are decoded with their longer side at most this many pixels. */
    static final int MAX_DECODE_SIDE = 2048;

    private final ImageView imageView;
    private final CropIwaOverlayConfig overlayConfig = new CropIwaOverlayConfig();
    private final CropIwaImageViewConfig imageConfig = new CropIwaImageViewConfig();
    private Bitmap bitmap;
    private Exception loadError;
    private CropSaveCompleteListener cropSaveCompleteListener;
    private ErrorListener errorListener;

    public CropIwaView(Context context) {
        this(context, null);
    }

    public CropIwaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropIwaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public CropIwaOverlayConfig configureOverlay() {
        return overlayConfig;
    }

    public CropIwaImageViewConfig configureImage() {
        return imageConfig;
    }

    /** Loads the image; a failure is reported by the next crop. */
    public void setImageUri(Uri uri) {
        bitmap = null;
        loadError = null;
        try {
            // The image is decoded here on the calling thread and is ready when this method
            // returns, whereas CropIwa loads it in a background task.
            bitmap = decode(uri);
        } catch (IOException | RuntimeException e) {
            loadError = e;
        }
        imageView.setImageBitmap(bitmap);
    }

    public void crop(CropIwaSaveConfig config) {
        Uri dst = config.getDstUri();
        try {
            if (bitmap == null) {
                throw loadError != null ? loadError : new IllegalStateException("no image loaded");
            }
            // The crop is cut, written and passed to a listener on the calling thread before crop
            // returns, whereas CropIwa does this work in a background task and reports the result
            // afterwards.
            Bitmap cropped = centreCrop(bitmap, config.getWidth(), config.getHeight());
            boolean written;
            try (OutputStream out = openOutput(dst)) {
                written = cropped.compress(config.getCompressFormat(), config.getQuality(), out);
            } finally {
                if (cropped != bitmap) {
                    cropped.recycle();
                }
            }
            if (!written) {
                throw new IOException("could not write " + dst);
            }
        } catch (Exception e) {
            if (errorListener != null) {
                errorListener.onError(e);
            }
            return;
        }
        if (cropSaveCompleteListener != null) {
            cropSaveCompleteListener.onCroppedRegionSaved(dst);
        }
    }

    public void setCropSaveCompleteListener(CropSaveCompleteListener listener) {
        cropSaveCompleteListener = listener;
    }

    public void setErrorListener(ErrorListener listener) {
        errorListener = listener;
    }

    static Bitmap centreCrop(Bitmap source, int width, int height) {
        int sw = source.getWidth();
        int sh = source.getHeight();
        int cw = sw;
        int ch = sh;
        if (width > 0 && height > 0) {
            if ((long) sw * height > (long) sh * width) {
                cw = Math.max(1, Math.round((float) sh * width / height));
            } else {
                ch = Math.max(1, Math.round((float) sw * height / width));
            }
        }
        Bitmap region = Bitmap.createBitmap(source, (sw - cw) / 2, (sh - ch) / 2, cw, ch);
        if (width > 0 && height > 0 && (cw != width || ch != height)) {
            Bitmap scaled = Bitmap.createScaledBitmap(region, width, height, true);
            if (region != source && region != scaled) {
                region.recycle();
            }
            return scaled;
        }
        return region;
    }

    private Bitmap decode(Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = openInput(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_DECODE_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap decoded;
        try (InputStream in = openInput(uri)) {
            decoded = BitmapFactory.decodeStream(in, null, options);
        }
        if (decoded == null) {
            throw new IOException("not an image: " + uri);
        }
        return decoded;
    }

    private InputStream openInput(Uri uri) throws FileNotFoundException {
        if (isFile(uri)) {
            return new FileInputStream(uri.getPath());
        }
        return getContext().getContentResolver().openInputStream(uri);
    }

    private OutputStream openOutput(Uri uri) throws FileNotFoundException {
        if (isFile(uri)) {
            File file = new File(uri.getPath());
            File dir = file.getParentFile();
            if (dir != null) {
                dir.mkdirs();
            }
            return new FileOutputStream(file);
        }
        return getContext().getContentResolver().openOutputStream(uri);
    }

    private static boolean isFile(Uri uri) {
        return uri.getScheme() == null || "file".equals(uri.getScheme());
    }

    public interface CropSaveCompleteListener {
        void onCroppedRegionSaved(Uri bitmapUri);
    }

    public interface ErrorListener {
        void onError(Throwable e);
    }
}
