/* Stand-in for CropIwa (not served by the registry): a small working replacement written from this app's callers. */
package com.steelkiwi.cropiwa.config;

/** Settings of the image under the crop frame. This stand-in does not zoom; the settings are kept only. */
public class CropIwaImageViewConfig {
    private float minScale;

    public CropIwaImageViewConfig setMinScale(float minScale) {
        this.minScale = minScale;
        return this;
    }

    public void apply() {
    }
}
