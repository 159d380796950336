package com.lorrilia.mmd.bean.eventbus.home;

/**
 * The other version's name for PageRefreshEvent.
 */
public class PageRefresh extends PageRefreshEvent {

    public PageRefresh(String title, int pos) {
        super(title, pos);
    }
}
