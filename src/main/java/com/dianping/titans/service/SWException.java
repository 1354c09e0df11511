package com.dianping.titans.service;

/**
 * An offline bundle or service worker failure, with the error code the page is told.
 */
public class SWException extends Exception {

    private final int code;

    public SWException(int code, String message) {
        super(message);
        this.code = code;
    }

    public SWException(int code, Throwable cause) {
        super(cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
