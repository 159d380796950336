/* Stand-in for CropIwa (not served by the registry): a small working replacement written from this app's callers. */
package com.steelkiwi.cropiwa.config;

/** Settings of the crop frame. This stand-in draws no frame; the settings are kept only. */
public class CropIwaOverlayConfig {
    private boolean dynamicCrop = true;

    public CropIwaOverlayConfig setDynamicCrop(boolean enabled) {
        dynamicCrop = enabled;
        return this;
    }

    public void apply() {
    }
}
