/*
 * Callback with one method, onReloadClick, for a reload action.
 */
package com.lorrilia.mmd.iface;

public interface OnErrorClickReloadListener {

    void onReloadClick();
}
