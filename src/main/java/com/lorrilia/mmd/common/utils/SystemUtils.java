/*
 * Reads device and app facts through the application context held by AppContext. It covers the
 * clipboard, a hashed device id, version code and name, a picked contact's name and phone, running
 * tasks, and whether a string parses as a float. getDeviceId feeds ANDROID_ID and Build.SERIAL
 * through the private md5 helper, and the other methods stand alone. Where a method catches a
 * lookup failure, it returns a fallback value instead of throwing.
 */
package com.lorrilia.mmd.common.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.Settings;

import com.lorrilia.mmd.AppContext;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * describe: 系统基础信息获取辅助类
 */
public final class SystemUtils {
    /**
     * 将某内容放置到剪贴板
     */
    public static boolean copyToClipboard(String content) {
        ClipboardManager cmb = (ClipboardManager) AppContext.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Label", content);
        // Returns false, leaving the clipboard untouched, when the service fails the
        // ObjectHelper.isNotEmptyCollection check.
        if (ObjectHelper.isNotEmptyCollection(cmb)) {
            cmb.setPrimaryClip(clip);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 用于获取设备id
     */
    public static String getDeviceId() {
        // ANDROID_ID and the serial are joined as text before hashing, so the id changes if either
        // one changes.
        String imei = Settings.Secure.getString(AppContext.getInstance().getContentResolver(),
                Settings.Secure.ANDROID_ID) + Build.SERIAL;

        try {
            // MD5 gives 32 hex characters; if the algorithm is missing, the unhashed joined text
            // is returned instead.
            imei= md5(imei);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return imei;
    }

    /**
     * 获取当前应用 versionCode
     */
    public static int getVersionCode() {
        // 0 is the fallback when the package lookup fails.
        int versionCode = 0;
        try {
            PackageInfo packageInfo = AppContext
                    .getInstance()
                    .getPackageManager()
                    .getPackageInfo(AppContext.getInstance().getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 获取当前应用 versionName
     */
    public static String getVersionName() {
        // Empty string when the lookup fails.
        String versionName = "";
        try {
            PackageInfo packageInfo = AppContext
                    .getInstance()
                    .getPackageManager()
                    .getPackageInfo(AppContext.getInstance().getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * md5摘要，转为十六进制字符串
     */
    private static String md5(String content) throws NoSuchAlgorithmException {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        // getBytes uses the platform default charset, so for non-ASCII input the digest depends on
        // it.
        byte[] bs = md5.digest(content.getBytes());
        StringBuilder sb = new StringBuilder();
        for (int offset = 0; offset < bs.length; offset++) {
            int i = bs[offset];
            // Java bytes are signed: -1 becomes 255 and prints as "ff", while 10 is padded to
            // "0a", so every byte gives two characters.
            if (i < 0)
                i += 256;
            if (i < 16)
                sb.append("0");
            sb.append(Integer.toHexString(i));
        }
        return sb.toString();
    }

    /**
     * 获取联系人姓名和手机
     */
    public static String[] readContact(Activity activity, Uri contactData) {
        // Index 0 holds the display name and index 1 the first phone number; either stays null
        // when not found.
        String[] contacts = new String[2];
        ContentResolver cr = activity.getContentResolver();
        Cursor cursor = cr.query(contactData, null, null, null, null);
        if (cursor != null) {
            try {
                cursor.moveToFirst();
                String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                contacts[0] = name;
                String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                // Phone numbers live in a separate table keyed by CONTACT_ID, so a second query
                // with the contact's _ID fetches them; only the first row is used.
                Cursor number = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", new String[]{String.valueOf(id)}, null);
                if (number != null) {
                    try {
                        if (number.moveToFirst()) {
                            String phone = number.getString(number.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            contacts[1] = phone;
                        }
                    } finally {
                        // Each cursor is closed in its own finally, so it closes even when a read
                        // throws.
                        number.close();
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return contacts;
    }

    /**
     * 某任务是否在运行
     */
    public static boolean isTaskRunning(Context context, String className) {
        ActivityManager activityManager = (ActivityManager)
                context.getSystemService(Context.ACTIVITY_SERVICE);
        // Looks at up to 100 tasks; on recent Android releases getRunningTasks is limited to the
        // caller's own tasks.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo taskInfo : runningTaskInfos) {
            // Matches when the class is either the task's top activity or its base activity.
            if (taskInfo.topActivity.getClassName().equals(className)||
                    taskInfo.baseActivity.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 用包装类的方法判断是否是浮点字符串
     */
    public static boolean isFloat(String floatStr) {
        try {
            // Accepts anything Float.valueOf parses, such as "1e3", "NaN" or " 2.5 "; null or bad
            // text lands in the catch and gives false.
            Float.valueOf(floatStr);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

}
