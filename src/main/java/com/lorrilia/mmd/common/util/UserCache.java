/*
 * Keeps one User record in the LitePal table. saveUser replaces every stored row with the given
 * user, and getUser reads back the first stored row.
 */
package com.lorrilia.mmd.common.util;

import com.lorrilia.mmd.common.db.table.User;

import java.util.List;

import org.litepal.LitePal;

public final class UserCache {

    private static User currentUser;


    public static void clear() {
        currentUser = null;
        LitePal.deleteAll(User.class);
    }

    public static void saveUser(User user) {
        if (user != null) {
            LitePal.deleteAll(User.class);
            user.save();
        }
    }

    public static User getUser() {
        // currentUser is never set to a non-null value in this class, so getUser returns the first
        // stored row, or null when the table is empty.
        if (!ObjectUtils.isNotNull(currentUser)) {
            List<User> users = LitePal.findAll(User.class);
            if(ObjectUtils.isNotEmpty(users)){
                return users.get(0);
            }
        }
        return currentUser;
    }



}
