package com.lorrilia.mmd.bean.invite;

import com.google.gson.annotations.SerializedName;

/**
 * The user's invite link. Callers take the share token from its "token=" query parameter.
 */
public final class InviteShare {

    @SerializedName("share_url")
    private String shareUrl;

    public String getShareUrl() {
        return shareUrl;
    }
}
