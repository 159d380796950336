package com.lorrilia.mmd.bean.eventbus.home;

/**
 * The other version's name for PageChangeEvent; subscribers of PageChangeEvent receive it too.
 */
public class PageChange extends PageChangeEvent {

    public PageChange(int pos) {
        super(pos);
    }
}
