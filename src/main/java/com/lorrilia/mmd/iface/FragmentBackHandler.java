/*
 * Contract for handling a back press, returning a boolean result to the caller.
 */
package com.lorrilia.mmd.iface;

public interface FragmentBackHandler {

    boolean handleBackPress();
}
