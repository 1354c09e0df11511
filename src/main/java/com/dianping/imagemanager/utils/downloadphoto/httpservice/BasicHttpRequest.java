package com.dianping.imagemanager.utils.downloadphoto.httpservice;

import java.io.InputStream;
import java.util.Map;

/**
 * An image request: URL, method, optional body and headers, timeout in milliseconds.
 */
public class BasicHttpRequest implements HttpRequest {
    private final String url;
    private final String method;
    private final InputStream input;
    private final Map<String, String> headers;
    private final long timeout;

    public BasicHttpRequest(String url, String method, InputStream input, Map<String, String> headers, long timeout) {
        this.url = url;
        this.method = method;
        this.input = input;
        this.headers = headers;
        this.timeout = timeout;
    }

    @Override
    public String url() {
        return url;
    }

    @Override
    public String method() {
        return method;
    }

    public InputStream input() {
        return input;
    }

    @Override
    public Map<String, String> headers() {
        return headers;
    }

    @Override
    public long timeout() {
        return timeout;
    }
}
