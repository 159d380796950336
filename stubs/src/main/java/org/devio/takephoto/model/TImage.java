/* Stand-in for TakePhoto (not served by the registry): a plain stand-in written from this app's callers. */
package org.devio.takephoto.model;

/** One picked image: where it came from, its path and the path of its compressed copy. */
public class TImage {
    public enum FromType {
        CAMERA, OTHER
    }

    private final String originalPath;
    private final FromType fromType;
    private final String compressPath;

    public TImage(String originalPath, String compressPath, FromType fromType) {
        this.originalPath = originalPath;
        this.compressPath = compressPath;
        this.fromType = fromType;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public FromType getFromType() {
        return fromType;
    }

    public String getCompressPath() {
        return compressPath;
    }
}
