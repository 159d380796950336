/*
 * Keeps the stored login token and the JPush state in step with login and logout. onLoginSuccess
 * saves the token with an expiry time, resumes push if it was stopped, and sets an alias taken
 * from the decrypted token plus a login tag. onLogout clears the token and user cache, removes
 * tags and alias, and stops push.
 */
package com.lorrilia.mmd.common.util;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.lorrilia.mmd.AppContext;
import com.lorrilia.mmd.bean.user.ValidationMsg;
import com.lorrilia.mmd.common.db.table.Token;
import com.lorrilia.mmd.common.utils.EncryptionUtils;

import java.util.LinkedHashSet;
import java.util.Set;

public final class PushHelper {

    /**
     * 登录成功更新推送相关信息
     */
    public static void onLoginSuccess(@NonNull ValidationMsg data) {
        String token = data.getToken();
        if (!TextUtils.isEmpty(token)) {
            //更新登录令牌
            int overdueDays = data.getExpire();
            // Expiry is now plus the expire days times 86390000 ms; the long literal keeps the
            // product from overflowing int, since 30 days already gives 2591700000.
            long overdueTime = System.currentTimeMillis() + overdueDays * 86390000L;
            Token dbToken = new Token(token, overdueTime);
            TokenManager.saveToken(dbToken);
        }
        if (JPushInterface.isPushStopped(AppContext.getInstance())) {
            JPushInterface.resumePush(AppContext.getInstance());
        }
        //增加JPush推送别名和标签机制
        String decryptToken = EncryptionUtils.decrypt(token);
        if (!TextUtils.isEmpty(decryptToken)) {
            // The decrypted token is split on the literal ||, and its second part becomes the
            // alias, so a token without || gets neither alias nor tags.
            String[] tokenSet = decryptToken.split("\\|\\|");
            if (tokenSet.length > 1) {
                String alias = tokenSet[1];
                // Sequence 1 for the alias and 2 for the tags match the numbers onLogout uses to
                // remove them.
                JPushInterface.setAlias(AppContext.getInstance(), 1, alias);
                Set<String> set = new LinkedHashSet<>();
                //自定义标签
                set.add("login");
                JPushInterface.setTags(AppContext.getInstance(), 2, set);
            }
        }
    }

    /**
     * 注销更新推送相关信息
     */
    public static void onLogout() {
        //更新会话令牌
        TokenManager.clearToken();
        //清除用户缓存数据
        UserCache.clear();
        //----------------------------------JPush----------------------------------//
        //清楚旧的标签
        JPushInterface.cleanTags(AppContext.getInstance(), 2);
        //删除旧的别名
        JPushInterface.deleteAlias(AppContext.getInstance(), 1);
        //关闭推送
        if (!JPushInterface.isPushStopped(AppContext.getInstance())) {
            JPushInterface.stopPush(AppContext.getInstance());
        }
    }

}
