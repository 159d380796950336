/* Stand-in for Biscuit (not served by the registry): a small working replacement written from this app's callers. */
package com.seek.biscuit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Image compression. Each image larger than the ignore size is decoded, scaled down so that its
 * longer side is at most MAX_SIDE pixels, and written as JPEG into the target directory. Images
 * at or under the ignore size, images that cannot be decoded and images whose copy would not be
 * smaller are returned with their own path.
 */
public class Biscuit {
    static final int MAX_SIDE = 1280;
    static final int QUALITY = 75;

    private final List<String> paths;
    private final String targetDir;
    private final long ignoreLessThanBytes;

    private Biscuit(Builder builder) {
        paths = new ArrayList<>(builder.paths);
        targetDir = builder.targetDir;
        ignoreLessThanBytes = builder.ignoreLessThanKb * 1024L;
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    /** Compresses every path on the calling thread; the result has one path per input, in order. */
    public ArrayList<String> syncCompress() {
        ArrayList<String> results = new ArrayList<>();
        for (String path : paths) {
            results.add(compress(path));
        }
        return results;
    }

    private String compress(String path) {
        File source = new File(path);
        if (!source.isFile() || source.length() <= ignoreLessThanBytes) {
            return path;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int longer = Math.max(options.outWidth, options.outHeight);
        if (longer <= 0) {
            return path;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (longer / (options.inSampleSize * 2) >= MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return path;
        }
        float scale = (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (scale < 1f) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        File dir = targetDir != null ? new File(targetDir) : source.getAbsoluteFile().getParentFile();
        dir.mkdirs();
        String name = source.getName();
        int dot = name.lastIndexOf('.');
        File target = new File(dir, (dot > 0 ? name.substring(0, dot) : name) + "_" + System.nanoTime() + ".jpg");
        boolean written;
        try (FileOutputStream out = new FileOutputStream(target)) {
            written = bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
        } catch (IOException e) {
            written = false;
        } finally {
            bitmap.recycle();
        }
        if (!written || target.length() == 0 || target.length() >= source.length()) {
            target.delete();
            return path;
        }
        return target.getPath();
    }

    /** Deletes the files in dir (the compressed copies); the directory itself stays. */
    public static void clearCache(String dir) {
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile()) {
                file.delete();
            }
        }
    }

    public static class Builder {
        private final List<String> paths = new ArrayList<>();
        private String targetDir;
        private long ignoreLessThanKb;

        Builder(Context context) {
            if (context != null) {
                targetDir = new File(context.getCacheDir(), "biscuit").getPath();
            }
        }

        public Builder path(String path) {
            paths.add(path);
            return this;
        }

        public Builder path(List<String> paths) {
            this.paths.addAll(paths);
            return this;
        }

        public Builder targetDir(String targetDir) {
            this.targetDir = targetDir;
            return this;
        }

        /** Images of at most this many KB are not compressed. */
        public Builder ignoreLessThan(long kb) {
            ignoreLessThanKb = kb;
            return this;
        }

        public Biscuit build() {
            return new Biscuit(this);
        }
    }
}
