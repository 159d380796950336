/* Stand-in for the QQ connect SDK (not served by the registry): a plain stand-in written from this app's callers. */
package com.tencent.connect.auth;

/** The app id with the open id and access token that the app set. */
public class QQToken {
    private final String appId;
    private String openId;
    private String accessToken;
    private String expiresIn;

    public QQToken(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        this.expiresIn = expiresIn;
    }

    public String getExpiresIn() {
        return expiresIn;
    }
}
