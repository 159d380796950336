package com.lorrilia.mmd.common.rx.exception;

/**
 * A failed request as the app shows it: a numeric code, the text for the user and the payload
 * that came with the failure, if any.
 */
public class BaseException extends RuntimeException {

    private int code;
    private String displayMessage;
    private Object data;

    public BaseException() {
    }

    public BaseException(int code, String displayMessage) {
        super(displayMessage);
        this.code = code;
        this.displayMessage = displayMessage;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getDisplayMessage() {
        return displayMessage;
    }

    public void setDisplayMessage(String displayMessage) {
        this.displayMessage = displayMessage;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
