/* Stand-in for TakePhoto (not served by the registry): a plain stand-in written from this app's callers. */
package org.devio.takephoto.model;

/** Pick options. */
public class TakePhotoOptions {
    private boolean withOwnGallery;

    private TakePhotoOptions() {
    }

    public static class Builder {
        private final TakePhotoOptions options = new TakePhotoOptions();

        public Builder setWithOwnGallery(boolean withOwnGallery) {
            options.withOwnGallery = withOwnGallery;
            return this;
        }

        public TakePhotoOptions create() {
            return options;
        }
    }
}
