package com.lorrilia.mmd.bean.user;

/**
 * One promotion banner of the user tab: its picture and the page it opens.
 */
public final class UserActive {

    private String img;

    private String url;

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }
}
