package com.lorrilia.mmd.bean.other;

import com.google.gson.annotations.SerializedName;

/**
 * A signed WeChat Pay order, decrypted from the server's answer and copied into the SDK's PayReq.
 * All values are text, as the SDK takes them.
 */
public final class WxPayRequest {

    private String appid;

    private String partnerid;

    private String prepayid;

    /**
     * "package" is a Java keyword, hence the field name.
     */
    @SerializedName("package")
    private String packageValue;

    private String noncestr;

    private String timestamp;

    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
