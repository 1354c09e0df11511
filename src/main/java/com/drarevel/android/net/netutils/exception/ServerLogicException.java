package com.drarevel.android.net.netutils.exception;

import java.io.IOException;

/**
 * Exception thrown when the returned response indicates the server logic failure.
 */
public final class ServerLogicException extends IOException {

    /**
     * Comes from either errCode or error.code. NetExceptionUtils treats 401 as a token failure.
     */
    public final int code;

    /**
     * Same text as getMessage(). It can be empty when the error object had no "message".
     */
    public final String msg;

    public ServerLogicException(int code, String msg) {
        super(msg);
        this.code = code;
        this.msg = msg;

    }


}
