/*
 * Start/stop contract whose addListener returns the Loader, so Refresher registrations chain.
 */
package com.lorrilia.mmd.callback;

public interface Loader {

    void start();

    void stop();

    Loader addListener(Refresher refresher);
}
