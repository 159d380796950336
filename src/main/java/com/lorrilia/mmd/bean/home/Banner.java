package com.lorrilia.mmd.bean.home;

import com.google.gson.annotations.SerializedName;

/**
 * One home banner: its picture and the page it opens.
 */
public final class Banner {

    @SerializedName("img_url")
    private String imgUrl;

    private String url;

    public String getImgUrl() {
        return imgUrl;
    }

    public String getUrl() {
        return url;
    }
}
