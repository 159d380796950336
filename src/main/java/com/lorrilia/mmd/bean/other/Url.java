package com.lorrilia.mmd.bean.other;

/**
 * A page address to open.
 */
public final class Url {

    private String url;

    public String getUrl() {
        return url;
    }
}
