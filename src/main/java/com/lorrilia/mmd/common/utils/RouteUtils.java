/*
 * Collects the app's navigation. It checks whether other apps are installed, builds intents for
 * them and for the dialer, messaging and installer screens, and starts this app's own screens and
 * web pages. Each of the three install checks scans the full installed-package list for one
 * package name. dialPhone, sendSms and installApk start their intent only when canResolveIntent
 * finds a handler and otherwise do nothing, while the other starters call startActivity directly.
 */
package com.lorrilia.mmd.common.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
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
 * describe: 路由工具类
 */
public final class RouteUtils {

    /**
     * 判断微信是否安装
     */
    public static boolean isWeChatInstalled() {
        // Linear scan of every installed package; a null list counts as not installed.
        List<PackageInfo> packageInfos = AppContext.getInstance()
                .getPackageManager().getInstalledPackages(0);
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                if (packageInfos.get(i).packageName
                        .equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }


    public static boolean isQQInstalled() {
        List<PackageInfo> packageInfos = AppContext.getInstance().getPackageManager().getInstalledPackages(0);
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                if (packageInfos.get(i).packageName.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isAlipayInstalled(Context context) {
        List<PackageInfo> packageInfos = AppContext.getInstance().getPackageManager().getInstalledPackages(0);
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                if (packageInfos.get(i).packageName.equals("com.eg.android.AlipayGphone")) {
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
        if (isWeChatInstalled()) {
            Intent intent = new Intent();
            // Explicit component of WeChat's launcher activity; NEW_TASK lets a non-Activity
            // context start it.
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            context.startActivity(intent);
        } else {
            Toast.makeText(context, "你当前未安装微信", Toast.LENGTH_SHORT).show();
        }
    }

    public static void openQQQrCode(@NonNull Activity activity, String link) {
        if (isQQInstalled()) {
            Intent intent = new Intent();
            // The link is appended as given to the end of the fixed URI, with no encoding added
            // here.
            intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"
                    + link));
            activity.startActivity(intent);
        } else {
            Toast.makeText(activity, "请先安装QQ", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 拨打电话
     */
    public static void dialPhone(@NonNull Activity activity, String phone) {
        // ACTION_DIAL only opens the dialer with the number filled in; it places no call and needs
        // no call permission.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // When no app can handle the intent, the method silently does nothing.
        if (canResolveIntent(activity, intent)) {
            activity.startActivity(intent);
        }
    }


    /**
     * 打开短信
     */
    public static void sendSms(@NonNull Activity activity, String phone, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
        // sms_body pre-fills the message text in the messaging app.
        intent.putExtra("sms_body", body);
        if (canResolveIntent(activity, intent)) {
            activity.startActivity(intent);
        }
    }

    public static void installApk(@NonNull Activity activity, String absolutePath) {
        Intent intent = buildInstallIntent(activity, absolutePath);
        if (canResolveIntent(activity, intent)) {
            activity.startActivity(intent);
        }
    }

    /**
     * Public so callers can get the install intent without starting it.
     */
    public static Intent buildInstallIntent(@NonNull Activity activity, String absolutePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        File file = new File(absolutePath);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判读版本是否在7.0以上
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The authority is the package name plus ".fileprovider"; getUriForFile throws
            // IllegalArgumentException when no matching provider covers the file's path.
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        return intent;

    }


    public static void openLogin(Activity activity) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, RegisterOrLoginActivityPresenter.class));

        }
    }



    public static void openMessageCenter(@NonNull Context context) {
        // If MainActivityPresenter is the top or base activity of a running task, the message
        // screen opens directly. Otherwise the app starts from the splash screen with
        // intent_to_msg_detail_key set to true.
        if (SystemUtils.isTaskRunning(context, "com.lorrilia.mmd.presenter.home.MainActivityPresenter")) {
            Intent intent = new Intent(context, PullMessageActivityPresenter.class);
            // NEW_TASK is needed because context may be a non-Activity context such as the
            // application.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, SplashActivityPresenter.class);
            intent.putExtra("intent_to_msg_detail_key", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

    }

    /**
     * 某个intent是否可以解析到目标Activity
     */
    public static boolean canResolveIntent(Context context, Intent intent) {
        // Flags 0 match any activity that resolves the intent; one or more results means
        // startActivity has a target.
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
        return list.size() > 0;
    }


    public static void openClockInSucceed(@NonNull Activity activity, String spentTime) {
        Intent intent = new Intent(activity, ClockInSucceedActivityPresenter.class);
        intent.putExtra("intent_clockin_time", spentTime);
        activity.startActivity(intent);
    }


    /**
     * 跳转到特定的url
     */
    public static void openUrl(@NonNull Activity activity, @NonNull String url) {
        // No handler check is made here; a URL no app can view makes startActivity throw
        // ActivityNotFoundException.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(intent);
    }


    /**
     * 打开客服问题H5
     */
    public static void openCustomerQuestionWeb(@NonNull Activity activity) {
        Intent intent = new Intent(activity, WebActivityPresenter.class);
        // Extras are keyed intent_title_id (a string resource id) and intent_url; openProtocolWeb
        // and openWebPage use the same keys.
        intent.putExtra("intent_title_id", R.string.custom_question_title);
        intent.putExtra("intent_url", "https://app.example/#/cjquery");
        activity.startActivity(intent);
    }

    /**
     * 打开协议H5
     */
    public static void openProtocolWeb(@NonNull Activity activity) {
        Intent intent = new Intent(activity, WebActivityPresenter.class);
        intent.putExtra("intent_title_id", R.string.protocol_title);
        intent.putExtra("intent_url", "https://app.example/#/xieyitext");
        activity.startActivity(intent);
    }

    public static void openWebPage(@NonNull Activity activity,String link, @StringRes int titleRes,boolean showTitle){

        Intent intent= new Intent(activity,WebActivityPresenter.class);
        intent.putExtra("intent_title_id",titleRes);
        intent.putExtra("intent_url",link);
        // Adds intent_show_title on top of the title and URL keys the other web openers set.
        intent.putExtra("intent_show_title",showTitle);
        activity.startActivity(intent);
    }



    /**
     * 广播检查登录状态
     */
    public static void sendLoginCheckBroadcast() {
        Intent intent = new Intent();
        intent.setAction("receiver_action_check_login");
        // The explicit component sends the broadcast only to CheckLoginReceiver in package
        // com.lorrilia.mmd, through the application context.
        intent.setComponent(new ComponentName("com.lorrilia.mmd", "com.lorrilia.mmd.receiver.CheckLoginReceiver"));
        AppContext.getInstance().sendBroadcast(intent);
    }
}
