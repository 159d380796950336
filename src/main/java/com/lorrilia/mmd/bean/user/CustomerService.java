/*
 * Carries the customer service contacts that Gson reads from the server's JSON; snake_case keys
 * map to fields through SerializedName, and there are no setters.
 */
package com.lorrilia.mmd.bean.user;

import com.google.gson.annotations.SerializedName;

/**
 * Customer service contacts. service holds the phone number(s), comma separated.
 */
public final class CustomerService {

    private String wx;

    private String qq;

    @SerializedName("wx_qrcode")
    private String wxQrcode;

    private String service;

    @SerializedName("service_time")
    private String serviceTime;

    public String getWx() {
        return wx;
    }

    public String getQq() {
        return qq;
    }

    public String getWxQrcode() {
        return wxQrcode;
    }

    /**
     * Still the raw comma-separated text; callers split it themselves.
     */
    public String getService() {
        return service;
    }

    public String getServiceTime() {
        return serviceTime;
    }
}
