package com.lorrilia.mmd.bean.other;

import com.google.gson.annotations.SerializedName;

/**
 * The address of an uploaded avatar.
 */
public final class HeadImg {

    @SerializedName("head_img")
    private String headImg;

    public String getHeadImg() {
        return headImg;
    }
}
