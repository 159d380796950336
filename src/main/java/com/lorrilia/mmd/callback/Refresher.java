/*
 * Callback with one no-argument refresh method, registered through Loader.addListener.
 */
package com.lorrilia.mmd.callback;

public interface Refresher {
    void refresh();
}
