package com.lorrilia.mmd.bean.clockin;

/**
 * Whether clocking in is open now (active == 1), or else how many seconds remain until it opens.
 */
public final class CoolDown {

    private int active;

    private long diff;

    public int getActive() {
        return active;
    }

    public long getDiff() {
        return diff;
    }
}
