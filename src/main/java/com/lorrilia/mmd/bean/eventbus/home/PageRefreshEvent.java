package com.lorrilia.mmd.bean.eventbus.home;

/**
 * The main screen was pulled to refresh while the tab at pos (titled title) was shown.
 */
public class PageRefreshEvent {

    private final String title;
    private final int pos;

    public PageRefreshEvent(String title, int pos) {
        this.title = title;
        this.pos = pos;
    }

    public String getTitle() {
        return title;
    }

    public int getPos() {
        return pos;
    }
}
