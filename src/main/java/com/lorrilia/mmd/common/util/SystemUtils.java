/*
 * Static device and app helpers, most of which reach the system through the AppContext singleton:
 * clipboard copy, a hashed device identifier, version code and name, status-bar translucency,
 * contact lookup and a running-task check. getDeviceId feeds ANDROID_ID plus the build serial into
 * the private md5 helper and returns its lowercase hex string. Failures from the package manager
 * or the digest are printed and replaced by a fallback value instead of being thrown.
 * isTaskRunning is what IntentHelper.openMessageCenter uses to choose its path.
 */
package com.lorrilia.mmd.common.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.v4.view.ViewCompat;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.lorrilia.mmd.AppContext;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * 系统操作类
 */
public final class SystemUtils {

    /**
     * 复制内容到剪切板
     */
    public static boolean copyToClipboard(String content) {
        ClipboardManager clipManager = (ClipboardManager) AppContext.getInstance()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // The label is fixed and the content is stored as plain text; the method returns false
        // only when the clipboard service is unavailable.
        ClipData mClipData = ClipData.newPlainText("Label", content);
        if (ObjectUtils.isNotNull(clipManager)) {
            clipManager.setPrimaryClip(mClipData);
            return true;
        }
        return false;
    }

    /**
     * 获取设备ID
     */
    public static String getDeviceId() {
        // String concatenation turns a null ANDROID_ID into the text null before the serial is
        // appended; if MD5 is unavailable, the unhashed concatenation is returned.
        String deviceId = Settings.Secure.getString(AppContext.getInstance().getContentResolver(),
                Settings.Secure.ANDROID_ID) + Build.SERIAL;
        try {
            deviceId = md5(deviceId);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return deviceId;
    }

    /**
     * 获取应用版本号
     */
    public static int getVersionCode() {
        // Returns 0 when the app's own package info cannot be found.
        int version = 0;
        try {
            version = AppContext.getInstance().getPackageManager().getPackageInfo(
                    AppContext.getInstance().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 获取应用版本名称
     */
    public static String getVersionName() {
        // Falls back to an empty string if the lookup throws; versionName itself can also be null.
        String version = "";
        try {
            version = AppContext.getInstance().getPackageManager().getPackageInfo(
                    AppContext.getInstance().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * MD5加密
     */
    private static String md5(String string) throws NoSuchAlgorithmException {
        byte[] hash;
        // Digests the string's bytes in the platform default charset.
        hash = MessageDigest.getInstance("MD5").digest(string.getBytes());
        StringBuilder hex = new StringBuilder();
        for (byte aHash : hash) {
            // Masking with 0xFF turns a signed byte into 0..255 before formatting, and
            // single-digit results are zero-padded: byte -1 gives ff, byte 5 gives 05, so the 16
            // digest bytes yield 32 hex characters.
            String newHex = Integer.toHexString(aHash & 0xFF);
            if (newHex.length() < 2) {
                hex.append(0);
            }
            hex.append(newHex);
        }
        return hex.toString();
    }

    /**
     * 设置状态栏透明
     *
     * @param activity 上下文
     */
    public static void setStatusBarTranslucent(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // The content view must already be set; the first child of the content frame is the
            // layout's root, and turning off fitsSystemWindows lets it draw under the translucent
            // status bar.
            ViewGroup contentView = (ViewGroup) activity.findViewById(Window.ID_ANDROID_CONTENT);
            // 拿到根布局
            ViewGroup rootView = (ViewGroup) contentView.getChildAt(0);
            ViewCompat.setFitsSystemWindows(rootView, false);
            rootView.setClipToPadding(true);
        }
    }

    /**
     * 从联系人中取数据
     */
    public static String[] getContactFromUri(Activity activity, Uri uri) {
        // Index 0 holds the display name and index 1 the first phone number; each stays null when
        // the cursor is null or the contact has no number.
        String[] contact = new String[2];
        ContentResolver resolver = activity.getContentResolver();
        // 查询联系人数据
        Cursor cursor = resolver.query(uri, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            contact[0] = name;
            // 获取联系人ID
            String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            // 根据联系人ID查询对应的电话号码
            Cursor phones = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId,
                    null, null);
            // The selection matches Phone rows by CONTACT_ID, and only the first phone row is
            // read; both cursors are closed before returning.
            if (phones != null) {
                // 联系人可能没有电话号码
                if (phones.moveToFirst()) {
                    String number = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1));
                    contact[1] = number;
                }
                phones.close();
            }
            cursor.close();
        }
        return contact;
    }


    /**
     * 判断某个Activity是否在前台
     */
    public static boolean isTaskRunning(Context context, String className) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Examines at most 100 tasks and returns true when the class is the top or the base
        // activity of any of them, so a task sitting in the background also counts.
        List<ActivityManager.RunningTaskInfo> list = activityManager.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo info : list) {
            if (info.topActivity.getClassName().equals(className) ||
                    info.baseActivity.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }
}
