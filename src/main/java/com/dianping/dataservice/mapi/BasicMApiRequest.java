package com.dianping.dataservice.mapi;

import com.dianping.apache.http.NameValuePair;
import com.dianping.archive.DecodingFactory;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A plain mapi request: GET with a cache type, or POST with a form body.
 */
public class BasicMApiRequest<T> implements MApiRequest<T> {
    private final String url;
    private final String method;
    private final InputStream input;
    private final CacheType cacheType;
    private final DecodingFactory<T> decoder;
    private final List<NameValuePair> headers = new ArrayList<NameValuePair>();

    public BasicMApiRequest(String url, String method, InputStream input, CacheType cacheType, boolean disableStatistics, List<NameValuePair> headers) {
        this(url, method, input, cacheType, null, headers);
    }

    BasicMApiRequest(String url, String method, InputStream input, CacheType cacheType, DecodingFactory<T> decoder, List<NameValuePair> headers) {
        this.url = url;
        this.method = method;
        this.input = input;
        this.cacheType = cacheType;
        this.decoder = decoder;
        if (headers != null) {
            this.headers.addAll(headers);
        }
    }

    public static BasicMApiRequest mapiGet(String url, CacheType cacheType) {
        return new BasicMApiRequest(url, "GET", null, cacheType, null, null);
    }

    public static BasicMApiRequest mapiPost(String url, String... keyValues) {
        return new BasicMApiRequest(url, "POST", new MApiFormInputStream(keyValues), CacheType.DISABLED, null, null);
    }

    @Override
    public String url() {
        return url;
    }

    @Override
    public String method() {
        return method;
    }

    @Override
    public List<NameValuePair> headers() {
        return headers;
    }

    @Override
    public void addHeaders(List<NameValuePair> list) {
        headers.addAll(list);
    }

    @Override
    public InputStream input() {
        return input;
    }

    @Override
    public long timeout() {
        return 0;
    }

    @Override
    public CacheType defaultCacheType() {
        return cacheType;
    }

    @Override
    public DecodingFactory<T> decoder() {
        return decoder;
    }
}
