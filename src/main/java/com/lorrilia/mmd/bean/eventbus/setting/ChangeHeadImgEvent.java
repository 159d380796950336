/*
 * Event holding one URL string, set by the constructor and returned unchanged.
 */
package com.lorrilia.mmd.bean.eventbus.setting;

public final class ChangeHeadImgEvent {

    private String url;

    public ChangeHeadImgEvent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
