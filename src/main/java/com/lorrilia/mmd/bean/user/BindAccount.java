package com.lorrilia.mmd.bean.user;

/**
 * The withdrawal account bound for one pay type, and its holder's name.
 */
public final class BindAccount {

    private String account;

    private String name;

    public String getAccount() {
        return account;
    }

    public String getName() {
        return name;
    }
}
