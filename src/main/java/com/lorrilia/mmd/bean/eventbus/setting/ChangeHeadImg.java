/*
 * Carries a single image URL string. Only the constructor sets it, getUrl reads it back, and there
 * is no setter.
 */
package com.lorrilia.mmd.bean.eventbus.setting;

public final class ChangeHeadImg {

    private String url;
    
    public ChangeHeadImg(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
