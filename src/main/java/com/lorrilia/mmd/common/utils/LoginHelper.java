/*
 * Handles login and logout side effects: storing the token with an expiry time, switching push on
 * or off, and setting or clearing the push alias and tags. The alias is taken from the second "||"
 * segment of the decrypted token. Logout clears local token and user data, posts a sticky logout
 * event, and removes the push alias and tags before stopping push.
 */
package com.lorrilia.mmd.common.utils;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.lorrilia.mmd.AppContext;
import com.lorrilia.mmd.bean.eventbus.user.LoginOutEvent;
import com.lorrilia.mmd.bean.user.ValidationMsg;
import com.lorrilia.mmd.common.db.table.Token;

import java.util.LinkedHashSet;
import java.util.Set;

public final class LoginHelper {

    public static void saveLoginInfo(@NonNull ValidationMsg msg) {
        String token = msg.getToken();
        if (!TextUtils.isEmpty(token)) {
            // Expiry is in days, and each day counts 10 seconds short (86,390,000 ms). For
            // example, expire 7 gives 604,730,000 ms, 70 s less than seven days. The long literal
            // keeps the multiplication in long arithmetic.
            int expire = msg.getExpire();
            // 按天计算过期时间，每天少算10秒
            long deadline = System.currentTimeMillis() + expire * 86390000L;
            TokenUtils.saveToken(new Token(token, deadline));
        }

        /*
         * 设置推送
         */
        if (JPushInterface.isPushStopped(AppContext.getInstance())) {
            // Push is resumed on every login, whether or not a token was present.
            JPushInterface.resumePush(AppContext.getInstance());
        }

        String originToken = EncryptionUtils.decrypt(token);
        if (!TextUtils.isEmpty(originToken)) {
            // The split is a regex, so the pipes are escaped. A decrypted value "a||42||b" yields
            // uid "42".
            String split[] = originToken.split("\\|\\|");
            if (split.length > 1) {
                String uid = split[1];
                // Sequence numbers 1 for the alias and 2 for the tags match the ones logout uses
                // to delete them.
                JPushInterface.setAlias(AppContext.getInstance(), 1, uid);
                Set<String> tags = new LinkedHashSet<>();
                tags.add("login");
                JPushInterface.setTags(AppContext.getInstance(), 2, tags);
            }
        }
    }

    /**
     * 处理退出登录的操作
     * 清除本地token和用户数据
     */
    public static void logout() {
        // Local credentials are cleared before the logout event is posted.
        TokenUtils.clearToken();
        UserUtils.clearUser();

        /*
         * 事件通知
         */
        EventBusUtils.postSticky(new LoginOutEvent());

        /*
         * Jpush移除别名和标签
         */
        JPushInterface.cleanTags(AppContext.getInstance(), 2);
        // Uses the same sequence numbers as saveLoginInfo: 2 for the tags and 1 for the alias.
        JPushInterface.deleteAlias(AppContext.getInstance(), 1);

        /*
         * 停止push
         */
        if (!JPushInterface.isPushStopped(AppContext.getInstance())) {
            // Push is stopped last, after the alias and tags have been removed.
            JPushInterface.stopPush(AppContext.getInstance());
        }
    }

}
