package com.dianping.imagemanager.utils.downloadphoto.httpservice;

/**
 * The outcome of a request: the HTTP status (negative when no reply came), the path of the file
 * holding the body, or the error.
 */
public class HttpResponse {
    private final int statusCode;
    private final String result;
    private final Throwable error;

    public HttpResponse(int statusCode, String result, Throwable error) {
        this.statusCode = statusCode;
        this.result = result;
        this.error = error;
    }

    public int statusCode() {
        return statusCode;
    }

    public String result() {
        return result;
    }

    public Throwable error() {
        return error;
    }
}
