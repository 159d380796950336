/* Stand-in for the QQ connect SDK (not served by the registry): a plain stand-in written from this app's callers. */
package com.tencent.tauth;

/** Receives the outcome of a QQ sign-in, share or user info request. */
public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
