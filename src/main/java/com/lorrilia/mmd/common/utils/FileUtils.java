/*
 * Builds paths for the app's working directories under external storage at "lorrilia", falling
 * back to the app's data directory when external storage is not mounted. It also creates those
 * directories and copies an HTTP response body to a file. The mounted check is repeated on every
 * call, so the same getter can return different roots at different times.
 */
package com.lorrilia.mmd.common.utils;

import android.os.Environment;

import com.lorrilia.mmd.AppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

/**
 * <p>
 * 文件管理工具类
 */

public final class FileUtils
{

    /**
     * sd卡路径
     */
    private static final String rootDir = Environment.getExternalStorageDirectory().getPath() + "/lorrilia";

    /**
     * 初始化创建目录
     */
    public static void createDirectories()
    {
        // Each directory is made under whichever root is available at the time of this call.
        createDir("/mmd/");
        createDir("/image/");
        createDir("/imagecompress/");
        createDir("/api_cache/");
    }

    /**
     * 获得mmd目录路径
     *
     * @return 返回路径地址
     */
    public static String getMmdDir()
    {
        // Only builds the path; the directory itself comes from createDirectories. For example,
        // with storage mounted, "/storage/emulated/0/lorrilia/mmd/" normalizes to
        // ".../lorrilia/mmd", and a separator is appended so callers can concatenate a file name
        // directly.
        File dir;
        if (isExternalStorageMounted())
        {
            dir = new File(rootDir + "/mmd/");
        } else
        {
            // Falls back to "/data/data/<package>/mmd/" when external storage is not writable.
            dir = new File(getAppDataDir() + "/mmd/");
        }
        return dir.getPath() + File.separator;
    }

    /**
     * 获得图片目录
     *
     * @return 返回路径地址
     */
    public static String getImageDir()
    {
        // Same root choice and trailing separator as getMmdDir.
        File dir;
        if (isExternalStorageMounted())
        {
            dir = new File(rootDir + "/image/");
        } else
        {
            dir = new File(getAppDataDir() + "/image/");
        }
        return dir.getPath() + File.separator;
    }

    /**
     * 返回经过压缩后的图片文件存放路径
     *
     * @return 返回路径
     */
    public static String getImageCompressDir()
    {
        // Same root choice and trailing separator as getMmdDir.
        File dir;
        if (isExternalStorageMounted())
        {
            dir = new File(rootDir + "/imagecompress/");
        } else
        {
            dir = new File(getAppDataDir() + "/imagecompress/");
        }
        return dir.getPath() + File.separator;
    }

    /**
     * 创建单个目录，如果文件夹不存在的情况下
     *
     * @param dir 路径
     */
    private static void createDir(String dir)
    {
        File mmd;
        if (isExternalStorageMounted())
        {
            mmd = new File(rootDir + dir);
        } else
        {
            mmd = new File(getAppDataDir() + dir);
        }
        // mkdirs also creates missing parents, such as the "lorrilia" root; its boolean result is
        // not checked.
        if (!mmd.exists())
        {
            mmd.mkdirs();
        }
    }

    /**
     * Small file downloads
     *
     * @param body   the response body
     * @param dir    the local path to save
     * @return the download result
     */
    public static boolean writeResponseToFile(ResponseBody body, String dir)
    {
        try
        {
            File futureStudioIconFile = new File(dir);
            InputStream inputStream = null;
            OutputStream outputStream = null;
            try
            {
                // Copies in 4096-byte chunks until read returns -1 at the end of the stream.
                byte[] fileReader = new byte[4096];

                inputStream = body.byteStream();
                // FileOutputStream creates the file or truncates an existing one at this path.
                outputStream = new FileOutputStream(futureStudioIconFile);

                int read;
                while ((read = inputStream.read(fileReader)) != -1)
                {
                    outputStream.write(fileReader, 0, read);
                }

                outputStream.flush();
                // An IOException from close in the finally block replaces this pending true, and
                // the outer catch then returns false.
                return true;
            } catch (IOException e)
            {
                return false;
            } finally
            {
                if (inputStream != null)
                {
                    inputStream.close();
                }
                if (outputStream != null)
                {
                    outputStream.close();
                }
            }
        } catch (IOException e)
        {
            return false;
        }
    }

    /**
     * 判断外部设备（外部存储）是否准备好
     */
    private static boolean isExternalStorageMounted()
    {
        // Only MEDIA_MOUNTED counts; a read-only mount falls back to internal storage.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 获得应用的数据包路径
     *
     * @return 返回路径
     */
    private static String getAppDataDir()
    {
        String packageName = AppContext.getInstance().getPackageName();
        // Builds the data path from the package name alone, without querying the framework for it.
        return "/data/data/" + packageName;
    }
}
