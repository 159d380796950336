/* Stand-in for the QQ connect SDK (not served by the registry): a plain stand-in written from this app's callers. */
package com.tencent.tauth;

/** An error handed to IUiListener.onError. */
public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }

    @Override
    public String toString() {
        return "UiError(" + errorCode + ", " + errorMessage + ", " + errorDetail + ")";
    }
}
