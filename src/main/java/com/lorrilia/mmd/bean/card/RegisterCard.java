package com.lorrilia.mmd.bean.card;

/**
 * Answer to a card application: the page that the app opens for it.
 */
public final class RegisterCard {

    private String url;

    public String getUrl() {
        return url;
    }
}
