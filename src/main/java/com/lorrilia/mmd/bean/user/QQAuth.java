package com.lorrilia.mmd.bean.user;

import com.google.gson.annotations.SerializedName;

/**
 * The result of a QQ login, posted on the event bus. Filled from the SDK's JSON answer.
 */
public final class QQAuth {

    @SerializedName("access_token")
    private String accessToken;

    private String openid;

    /**
     * Seconds, as text.
     */
    @SerializedName("expires_in")
    private String expiresIn;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(String expiresIn) {
        this.expiresIn = expiresIn;
    }
}
