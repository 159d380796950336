/* Stand-in for TakePhoto (not served by the registry): a plain stand-in written from this app's callers. */
package org.devio.takephoto.app;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.model.TakePhotoOptions;

import java.util.ArrayList;

/**
 * Activity base that owns a TakePhoto. There is no camera or gallery here: every pick ends in
 * takeFail, posted to the main thread as a real pick's result would come later.
 */
public class TakePhotoActivity extends AppCompatActivity implements TakePhoto.TakeResultListener {
    static final String NOT_AVAILABLE = "camera and gallery are not available here";

    private TakePhoto takePhoto;

    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = new Unavailable(this);
        }
        return takePhoto;
    }

    @Override
    public void takeSuccess(TResult result) {
    }

    @Override
    public void takeFail(TResult result, String msg) {
    }

    @Override
    public void takeCancel() {
    }

    /** Keeps the options it is given; each pick fails. */
    private static final class Unavailable implements TakePhoto {
        private final TakeResultListener listener;
        private TakePhotoOptions options;
        private CompressConfig compressConfig;

        Unavailable(TakeResultListener listener) {
            this.listener = listener;
        }

        @Override
        public void setTakePhotoOptions(TakePhotoOptions options) {
            this.options = options;
        }

        @Override
        public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
            this.compressConfig = config;
        }

        @Override
        public void onPickFromCapture(Uri outUri) {
            fail();
        }

        @Override
        public void onPickMultiple(int limit) {
            fail();
        }

        private void fail() {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.takeFail(new TResult(new ArrayList<TImage>()), NOT_AVAILABLE);
                }
            });
        }
    }
}
