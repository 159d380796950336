/* Stand-in for CropIwa (not served by the registry): a small working replacement written from this app's callers. */
package com.steelkiwi.cropiwa.config;

import android.graphics.Bitmap;
import android.net.Uri;

/** Where and how a crop is saved. Width and height 0 mean the crop keeps its own size. */
public class CropIwaSaveConfig {
    private final Uri dstUri;
    private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
    private int width;
    private int height;
    private int quality = 90;

    private CropIwaSaveConfig(Uri dstUri) {
        this.dstUri = dstUri;
    }

    public Uri getDstUri() {
        return dstUri;
    }

    public Bitmap.CompressFormat getCompressFormat() {
        return compressFormat;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getQuality() {
        return quality;
    }

    public static class Builder {
        private final CropIwaSaveConfig config;

        public Builder(Uri dstUri) {
            config = new CropIwaSaveConfig(dstUri);
        }

        public Builder setCompressFormat(Bitmap.CompressFormat format) {
            config.compressFormat = format;
            return this;
        }

        public Builder setSize(int width, int height) {
            config.width = width;
            config.height = height;
            return this;
        }

        public Builder setQuality(int quality) {
            config.quality = quality;
            return this;
        }

        public CropIwaSaveConfig build() {
            return config;
        }
    }
}
