/* Stand-in for TakePhoto (not served by the registry): a plain stand-in written from this app's callers. */
package org.devio.takephoto.compress;

import org.devio.takephoto.model.LubanOptions;

/** How picked images are to be compressed. */
public class CompressConfig {
    private final LubanOptions lubanOptions;

    private CompressConfig(LubanOptions lubanOptions) {
        this.lubanOptions = lubanOptions;
    }

    public static CompressConfig ofLuban(LubanOptions options) {
        return new CompressConfig(options);
    }
}
