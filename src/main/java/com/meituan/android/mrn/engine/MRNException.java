package com.meituan.android.mrn.engine;

public class MRNException extends RuntimeException {

    public MRNException(String message) {
        super(message);
    }

    public MRNException(Throwable cause) {
        super(cause);
    }
}
