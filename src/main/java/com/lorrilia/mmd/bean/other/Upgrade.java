/*
 * Holds the upgrade-check response as a Gson bean. SerializedName maps the snake_case JSON keys
 * is_bill, update_url, version_code and is_update onto camelCase fields, while apptype, version
 * and desc match by their own names. Every field stays zero or null until Gson or a setter fills
 * it.
 */
package com.lorrilia.mmd.bean.other;

import com.google.gson.annotations.SerializedName;

public final class Upgrade {
    /**
     * is_bill is kept as a plain int, and nothing here gives a meaning to any of its values.
     */
    @SerializedName("is_bill")
    private int bill;
    private String apptype;
    @SerializedName("update_url")
    private String updateUrl;
    /**
     * The numeric version is an int while versionCode is a String, so the two can hold different
     * forms of the version.
     */
    private int version;
    @SerializedName("version_code")
    private String versionCode;
    private String desc;
    @SerializedName("is_update")
    private int update;

    public Upgrade() {
    }

    public int getBill() {
        return bill;
    }

    public void setBill(int bill) {
        this.bill = bill;
    }

    public String getApptype() {
        return apptype;
    }

    public void setApptype(String apptype) {
        this.apptype = apptype;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getUpdate() {
        return update;
    }

    public void setUpdate(int update) {
        this.update = update;
    }
}
