package com.lorrilia.mmd.bean;

/**
 * The server's response envelope: the HTTP-like code of the answer (200 on success), an
 * endpoint's own status flag, a message and the payload. Failures arrive as non-2xx HTTP answers
 * with the same envelope as body (read by ExceptionHandler).
 */
public class HttpResponse<T> {
    private int code;
    private int status;
    private String message;
    private T data;

    public boolean isSuccess() {
        return code == 200;
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
