/*
 * Stand-in for the verification SDK's error type (com.meituan.android.yoda.retrofit.Error), which no
 * registry serves: the error code and message of a failed verification request, and the request
 * code of a further verification the server asks for.
 */
package com.meituan.android.yoda.retrofit;

public class Error {
    public int code;
    public String message;
    public String requestCode;
    /** 1 when the user ended the verification. */
    public int YODErrorUserInteractionKey;

    @Override
    public String toString() {
        return "Error{code=" + code + ", message=" + message + ", requestCode=" + requestCode + "}";
    }
}
