package com.meituan.passport.exception;

import java.io.IOException;

/**
 * An error answer of the passport servers: its code, type and the extra data some codes carry.
 */
public class ApiException extends IOException {
    public final int code;
    public final String type;
    public String data;

    public ApiException(String message, int code, String type) {
        super(message);
        this.code = code;
        this.type = type;
    }

    public ApiException(String message, Throwable cause, int code, String type) {
        super(message, cause);
        this.code = code;
        this.type = type;
    }
}
