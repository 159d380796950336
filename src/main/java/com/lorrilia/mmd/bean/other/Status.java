package com.lorrilia.mmd.bean.other;

/**
 * A status code whose meaning depends on the request.
 */
public final class Status {

    private int status;

    public int getStatus() {
        return status;
    }
}
