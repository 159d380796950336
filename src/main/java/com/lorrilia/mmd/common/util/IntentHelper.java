/*
 * Static helpers that build and start Intents: they check for two hard-coded external packages
 * before launching them, open the dial and SMS screens, start APK installation, open in-app
 * screens, the system browser and a shared web screen. Several starters first ask canHandleIntent
 * whether any activity resolves the Intent and do nothing when none does, while the two package
 * checks show a Toast instead. openMessageCenter relies on SystemUtils.isTaskRunning to decide
 * whether to open the message screen directly or go through the splash screen. The web-screen
 * starters all target WebActivityPresenter and differ only in the title, URL and show-title extras
 * they pass.
 */
package com.lorrilia.mmd.common.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.lorrilia.mmd.AppContext;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.presenter.clockin.ClockInSucceedActivityPresenter;
import com.lorrilia.mmd.presenter.common.WebActivityPresenter;
import com.lorrilia.mmd.presenter.home.SplashActivityPresenter;
import com.lorrilia.mmd.presenter.news.PullMessageActivityPresenter;
import com.lorrilia.mmd.presenter.user.account.RegisterOrLoginActivityPresenter;

import java.io.File;
import java.util.List;

/**
 * Intent操作类
 */
public final class IntentHelper {

    /**
     * 判断微信是否可用
     */
    public static boolean isWeChatInstalled() {
        PackageManager pm = AppContext.getInstance().getPackageManager();
        // Scans every installed package with no flags, comparing exact package names; a null list
        // is treated as not installed.
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                if (packages.get(i).packageName.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断QQ是否可用
     */
    public static boolean isQQInstalled() {
        // Same scan as isWeChatInstalled, differing only in the package name compared.
        PackageManager pm = AppContext.getInstance().getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                if (packages.get(i).packageName.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 打开微信
     */
    public static void openWeChat(@NonNull Context context) {
        // Launches the target's launcher activity by explicit component; NEW_TASK is added because
        // the Context may not be an Activity, and Android requires that flag for startActivity
        // from a non-Activity context.
        if (isWeChatInstalled()) {
            Intent intent = new Intent();
            ComponentName cmpName = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmpName);
            context.startActivity(intent);
        } else {
            Toast.makeText(context, "你当前未安装微信", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 打开QQ二维码页面
     */
    public static void openQqQrPage(@NonNull Activity activity, String key) {
        if (isQQInstalled()) {
            Intent intent = new Intent();
            // The key is appended verbatim after an already percent-encoded inner URL, so the
            // caller must supply it in the form it should take in that query.
            intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
            activity.startActivity(intent);
        } else {
            Toast.makeText(activity, "请先安装QQ", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 拨打电话
     */
    public static void dialPhone(@NonNull Activity activity, String number) {
        // ACTION_DIAL only opens the dialer with the number filled in; no call is placed, so no
        // call permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (canHandleIntent(activity, intent)) {
            activity.startActivity(intent);
        }
    }

    /**
     * 发送短信
     */
    public static void sendSms(@NonNull Activity activity, String number, String smsBody) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
        // The text goes in the sms_body extra, which messaging apps read to prefill the message
        // body.
        intent.putExtra("sms_body", smsBody);
        if (canHandleIntent(activity, intent)) {
            activity.startActivity(intent);
        }
    }

    /**
     * 跳转安装应用
     */
    public static void installApk(@NonNull Activity activity, String path) {
        // Building is kept separate so callers can obtain the same Intent without starting it.
        Intent intent = buildInstallApkIntent(activity, path);
        if (canHandleIntent(activity, intent)) {
            activity.startActivity(intent);
        }
    }

    /**
     * 构建跳转安装应用意图
     */
    public static Intent buildInstallApkIntent(@NonNull Activity activity, String path) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        File file = new File(path);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri contentUri = FileProvider.getUriForFile(activity, "com.lorrilia.mmd.fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            // Before N the plain file URI is accepted, so no permission grant is added.
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        return intent;
    }

    /**
     * 跳转登录页面
     */
    public static void openLogin(@NonNull Activity activity) {
        activity.startActivity(new Intent(activity, RegisterOrLoginActivityPresenter.class));

    }

    /**
     * 打开消息中心
     */
    public static void openMessageCenter(@NonNull Context context) {
        // 如果在前台就直接打开
        if (SystemUtils.isTaskRunning(context, "com.lorrilia.mmd.presenter.home.MainActivityPresenter")) {
            // The main activity counts as running when it is the top or base activity of any task;
            // in that case the message screen is opened on its own.
            Intent broadcastIntent = new Intent(context, PullMessageActivityPresenter.class);
            broadcastIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(broadcastIntent);

        } else {
            // Otherwise the splash screen is started carrying intent_to_msg_detail_key = true for
            // that screen to read.
            Intent skipIntent = new Intent(context, SplashActivityPresenter.class);
            skipIntent.putExtra("intent_to_msg_detail_key", true);
            skipIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(skipIntent);
        }
    }

    /**
     * Returns true when at least one activity resolves the Intent (flags 0); dialPhone, sendSms,
     * installApk and openUrlInBrowser use it to skip silently where startActivity would otherwise
     * throw ActivityNotFoundException.
     */
    public static boolean canHandleIntent(Context context, Intent intent) {
        return context.getPackageManager().queryIntentActivities(intent, 0).size() > 0;
    }

    /**
     * 打开签到成功
     */
    public static void openClockInSucceed(@NonNull Activity activity, String day) {
        Intent intent = new Intent(activity, ClockInSucceedActivityPresenter.class);
        // The day string is passed through unchanged under intent_clockin_time.
        intent.putExtra("intent_clockin_time", day);
        activity.startActivity(intent);
    }

    /**
     * 打开网页
     */
    public static void openUrlInBrowser(@NonNull Activity activity, @NonNull String url) {
        // Starts the intent only if canHandleIntent allows it, like dialPhone and sendSms.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (canHandleIntent(activity, intent)) {
            activity.startActivity(intent);
        }

    }

    /**
     * 打开自定义问题
     */
    public static void openCustomQuestion(@NonNull Activity activity) {
        Intent intent = new Intent(activity, WebActivityPresenter.class);
        // The title is passed as a string resource id, not text; intent_show_title is left unset
        // here, unlike openWebPage.
        intent.putExtra("intent_title_id", R.string.custom_question_title);
        intent.putExtra("intent_url", "https://web.example/#/cjquery");
        activity.startActivity(intent);
    }

    /**
     * 打开用户协议
     */
    public static void openUserProtocol(@NonNull Activity activity) {
        Intent intent = new Intent(activity, WebActivityPresenter.class);
        intent.putExtra("intent_title_id", R.string.protocol_title);
        intent.putExtra("intent_url", "https://web.example/#/xieyitext");
        activity.startActivity(intent);
    }

    /**
     * 打开网页
     *
     * @param activity  上下文
     * @param url       地址
     * @param titleId   标题资源
     * @param showTitle 是否显示标题栏
     */
    public static void openWebPage(@NonNull Activity activity, String url, @StringRes int titleId, boolean showTitle) {
        Intent intent = new Intent(activity, WebActivityPresenter.class);
        // Same extras as the fixed-page helpers plus intent_show_title; titleId must be a string
        // resource id.
        intent.putExtra("intent_title_id", titleId);
        intent.putExtra("intent_url", url);
        intent.putExtra("intent_show_title", showTitle);
        activity.startActivity(intent);
    }
}
