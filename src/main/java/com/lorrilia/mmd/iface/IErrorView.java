/*
 * Error view contract to show or hide the error and register a reload listener; the setter returns
 * the view so calls can be chained.
 */
package com.lorrilia.mmd.iface;

public interface IErrorView {

    IErrorView setReloadListener(OnErrorClickReloadListener listener);

    void showError();

    void hideError();
}
