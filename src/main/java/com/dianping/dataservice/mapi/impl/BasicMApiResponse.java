/*
 * Stands in for the mapi client library's response (outside code, no served package); kept beside the
 * app's mapi types because it implements them.
 */
package com.dianping.dataservice.mapi.impl;

import com.dianping.apache.http.NameValuePair;
import com.dianping.dataservice.mapi.MApiResponse;
import com.dianping.model.SimpleMsg;

import java.util.List;

public class BasicMApiResponse implements MApiResponse {
    private final int statusCode;
    private final Object result;
    private final List<NameValuePair> headers;
    private final byte[] rawData;
    private final Object error;
    private final boolean isCache;
    private final long lastCacheTime;

    public BasicMApiResponse(int statusCode, Object result, List<NameValuePair> headers, byte[] rawData, Object error) {
        this(statusCode, result, headers, rawData, error, false, 0);
    }

    public BasicMApiResponse(int statusCode, Object result, List<NameValuePair> headers, byte[] rawData, Object error, boolean isCache, long lastCacheTime) {
        this.statusCode = statusCode;
        this.result = result;
        this.headers = headers;
        this.rawData = rawData;
        this.error = error;
        this.isCache = isCache;
        this.lastCacheTime = lastCacheTime;
    }

    /** A failure answer carrying only a status code and what went wrong. */
    public static MApiResponse message(int statusCode, Object errorInfo) {
        return new BasicMApiResponse(statusCode, null, null, null, errorInfo);
    }

    @Override
    public int statusCode() {
        return statusCode;
    }

    @Override
    public Object result() {
        return result;
    }

    @Override
    public List<NameValuePair> headers() {
        return headers;
    }

    @Override
    public byte[] rawData() {
        return rawData;
    }

    @Override
    public Object error() {
        return error;
    }

    /** The error as a message; null when there is no error. */
    @Override
    public SimpleMsg message() {
        if (error == null) {
            return null;
        }
        return error instanceof SimpleMsg ? (SimpleMsg) error : new SimpleMsg("错误", String.valueOf(error), statusCode, 0, null);
    }

    @Override
    public boolean isCache() {
        return isCache;
    }

    @Override
    public long lastCacheTime() {
        return lastCacheTime;
    }
}
