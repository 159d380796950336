/* Stand-in for TakePhoto (not served by the registry): a plain stand-in written from this app's callers. */
package org.devio.takephoto.model;

import java.util.ArrayList;

/** The images of one pick. */
public class TResult {
    private final ArrayList<TImage> images;

    public TResult(ArrayList<TImage> images) {
        this.images = images;
    }

    public ArrayList<TImage> getImages() {
        return images;
    }

    /** The first image, or null when there is none. */
    public TImage getImage() {
        return images == null || images.isEmpty() ? null : images.get(0);
    }
}
