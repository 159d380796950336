package com.lorrilia.mmd.bean.eventbus.home;

/**
 * Asks the main screen to show the tab at pos (0 home, 1 activity centre, 2 me).
 */
public class PageChangeEvent {

    private final int pos;

    public PageChangeEvent(int pos) {
        this.pos = pos;
    }

    public int getPos() {
        return pos;
    }
}
