package com.meituan.android.cipstorage;

/**
 * A misuse or failure of the storage, with its code (1: bad argument, -1: I/O).
 */
public class CIPRuntimeException extends RuntimeException {
    public final short code;

    public CIPRuntimeException(short code) {
        super("cips error " + code);
        this.code = code;
    }

    public CIPRuntimeException(short code, String message) {
        super("cips error " + code + ": " + message);
        this.code = code;
    }

    public CIPRuntimeException(short code, Throwable cause) {
        super("cips error " + code, cause);
        this.code = code;
    }
}
