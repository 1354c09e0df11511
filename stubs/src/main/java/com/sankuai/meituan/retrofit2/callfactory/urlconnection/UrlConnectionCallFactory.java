// Stand-in for the in-house Retrofit fork's URLConnection call factory (no served package): sends each
// request with OkHttp 3, using the given timeouts.
package com.sankuai.meituan.retrofit2.callfactory.urlconnection;

import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.callfactory.okhttp.OkHttpCallFactory;
import com.sankuai.meituan.retrofit2.raw.RawCall;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public final class UrlConnectionCallFactory implements RawCall.Factory {
    private final OkHttpCallFactory delegate;

    private UrlConnectionCallFactory(int connectTimeoutMillis, int readTimeoutMillis) {
        delegate = OkHttpCallFactory.create(new OkHttpClient.Builder()
                .connectTimeout(connectTimeoutMillis, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeoutMillis, TimeUnit.MILLISECONDS)
                .build());
    }

    public static UrlConnectionCallFactory create() {
        return new UrlConnectionCallFactory(15000, 15000);
    }

    public static UrlConnectionCallFactory create(int connectTimeoutMillis, int readTimeoutMillis) {
        return new UrlConnectionCallFactory(connectTimeoutMillis, readTimeoutMillis);
    }

    @Override
    public RawCall get(Request request) {
        return delegate.get(request);
    }
}
