/*
 * Provides the app's storage directory paths and writes HTTP response bodies to files. Paths sit
 * under a lorrilia folder on external storage when it is mounted and under the app's data
 * directory otherwise. Loading the class creates the three subdirectories once, while each getter
 * checks the mount state again on every call and returns a path ending in a separator.
 */
package com.lorrilia.mmd.common.util;

import android.os.Environment;

import com.lorrilia.mmd.AppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

public class StorageDirs {

    private static final String rootDir = Environment.getExternalStorageDirectory().
            getPath() + "/lorrilia";

    static {
        // Runs once, when the class is first used, so any getter or writeResponseToFile call
        // triggers it; the location follows the mount state at that moment.
        createDir("/mmd/");
        createDir("/image/");
        createDir("/imagecompress/");
    }

    /**
     * MMD存储目录
     */
    public static String getMmdDir() {
        File file;
        if (isExternalStorageMounted()) {
            file = new File(rootDir + "/mmd/");
        } else {
            file = new File(getAppDataDir() + "/mmd/");
        }
        // File.getPath drops the trailing slash, so one is added back. For example rootDir +
        // "/mmd/" becomes ".../lorrilia/mmd" and is returned as ".../lorrilia/mmd/".
        return file.getPath() + File.separator;
    }

    /**
     * 图片目录
     */
    public static String getImageDir() {
        File file;
        if (isExternalStorageMounted()) {
            file = new File(rootDir + "/image/");
        } else {
            file = new File(getAppDataDir() + "/image/");
        }
        return file.getPath() + File.separator;
    }

    /**
     * 图片压缩文件目录
     */
    public static String getImageCompressDir() {
        File file;
        if (isExternalStorageMounted()) {
            file = new File(rootDir + "/imagecompress/");
        } else {
            file = new File(getAppDataDir() + "/imagecompress/");
        }
        return file.getPath() + File.separator;
    }

    /**
     * mkdirs also creates missing parents such as the lorrilia root. Its result is ignored.
     */
    private static void createDir(String subDir) {
        File dirFile;
        if (isExternalStorageMounted()) {
            dirFile = new File(rootDir + subDir);
        } else {
            dirFile = new File(getAppDataDir() + subDir);
        }
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
    }

    /**
     * 将响应体写入文件
     */
    public static boolean writeResponseToFile(ResponseBody body, String filepath) {
        try {
            File file = new File(filepath);
            InputStream inputStream = null;
            OutputStream outputStream = null;
            try {
                // Copies in 4096-byte chunks until read returns -1, so the body is never held in
                // memory all at once.
                byte[] fileReader = new byte[4096];
                inputStream = body.byteStream();
                outputStream = new FileOutputStream(file);
                while (true) {
                    int read = inputStream.read(fileReader);
                    if (read == -1) {
                        break;
                    }
                    outputStream.write(fileReader, 0, read);
                }
                outputStream.flush();
                return true;
            } catch (IOException e) {
                // A read or write error returns false and can leave a partial file behind.
                return false;
            } finally {
                // Both streams are closed here on every path; a close that throws reaches the
                // outer catch and turns the result into false, even after a full copy.
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            return false;
        }
    }

    private static boolean isExternalStorageMounted() {
        // Only a read-write mount counts; a read-only mount falls back to the app data directory.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    private static String getAppDataDir() {
        // Built from the package name, so a package named com.lorrilia.mmd gives
        // /data/data/com.lorrilia.mmd.
        return "/data/data/" + AppContext.getInstance().getPackageName();
    }

}
