/* Stand-in for TakePhoto (not served by the registry): a plain stand-in written from this app's callers. */
package org.devio.takephoto.app;

import android.net.Uri;

import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.model.TakePhotoOptions;

/** Starts a capture or a gallery pick and reports the outcome to a TakeResultListener. */
public interface TakePhoto {

    void setTakePhotoOptions(TakePhotoOptions options);

    void onEnableCompress(CompressConfig config, boolean showCompressDialog);

    /** Captures a photo into outUri. */
    void onPickFromCapture(Uri outUri);

    /** Picks up to limit images from the gallery. */
    void onPickMultiple(int limit);

    interface TakeResultListener {

        void takeSuccess(TResult result);

        void takeFail(TResult result, String msg);

        void takeCancel();
    }
}
