/*
 * Keeps the logged-in user as a LitePal User row plus a static field. Both saving and clearing
 * delete every stored User row first, so at most one row exists after a save.
 */
package com.lorrilia.mmd.common.utils;

import com.lorrilia.mmd.common.db.table.User;

import java.util.List;

import org.litepal.LitePal;

public final class UserUtils {

    private static User currentUser;

    /**
     * 清除用户
     */
    public static void clearUser() {
        UserUtils.currentUser = null;
        LitePal.deleteAll(User.class);
    }

    /**
     * 保存用户
     *
     * @param user 需要保存的用户
     */
    public static void saveUser(User user) {
        // A null user is ignored, and any stored row is left in place.
        if (user != null) {
            LitePal.deleteAll(User.class);
            user.save();
        }
    }


    /**
     * 获取当前登录用户，先取缓存，再查数据库
     *
     * @return 当前用户信息
     */
    public static User getCurrentUser() {
        // Only the static field is checked first. A row read from the database is returned without
        // being put into the field, and with no rows the field itself is returned, possibly null.
        if (ObjectHelper.isNotEmptyCollection(currentUser)) return currentUser;
        List<User> list = LitePal.findAll(User.class);
        if (ObjectHelper.isNotEmptyCollection(list)) return list.get(0);
        return currentUser;
    }

}
