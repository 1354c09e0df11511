/*
 * Stand-in for the verification SDK's request interceptor (com.meituan.android.yoda.model.interceptor),
 * which no registry serves: adds the given headers to every request of the network client.
 */
package com.meituan.android.yoda.model.interceptor;

import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.RxInterceptor;

import java.util.LinkedHashMap;
import java.util.Map;

import rx.Observable;

public final class Interceptor implements RxInterceptor {
    private final Map<String, String> headers;

    private Interceptor(Map<String, String> headers) {
        this.headers = headers;
    }

    @Override
    public Observable<Response> intercept(RxChain chain) {
        Request.Builder builder = chain.request().newBuilder();
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.addHeaders(header.getKey(), header.getValue());
        }
        return chain.proceed(builder.build());
    }

    public static final class Builder {
        private final Map<String, String> headers = new LinkedHashMap<>();

        public Builder addHeaderParam(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public Interceptor build() {
            return new Interceptor(headers);
        }
    }
}
