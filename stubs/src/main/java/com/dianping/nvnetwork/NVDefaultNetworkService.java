// Stand-in for the in-house network client's default service (no served package): runs the added
// RxInterceptors in order, then sends the request over HTTP with OkHttp 3. A transport failure comes back
// as a Response with status -1 and the error.
package com.dianping.nvnetwork;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.internal.http.HttpMethod;
import rx.Observable;
import rx.Subscriber;

public class NVDefaultNetworkService implements NVNetworkService {
    private static OkHttpClient sClient;

    private final List<RxInterceptor> interceptors;
    private final boolean enableMock;

    private NVDefaultNetworkService(Builder builder) {
        interceptors = Collections.unmodifiableList(new ArrayList<>(builder.interceptors));
        enableMock = builder.enableMock;
    }

    private static synchronized OkHttpClient client() {
        if (sClient == null) {
            sClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .build();
        }
        return sClient;
    }

    @Override
    public Observable<Response> exec(Request request) {
        return proceed(0, request);
    }

    private Observable<Response> proceed(final int index, final Request request) {
        if (index < interceptors.size()) {
            return interceptors.get(index).intercept(new RxInterceptor.RxChain() {
                @Override
                public Request request() {
                    return request;
                }

                @Override
                public Observable<Response> proceed(Request next) {
                    return NVDefaultNetworkService.this.proceed(index + 1, next);
                }
            });
        }
        return Observable.create(new Observable.OnSubscribe<Response>() {
            @Override
            public void call(Subscriber<? super Response> subscriber) {
                Response response = send(request);
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(response);
                    subscriber.onCompleted();
                }
            }
        });
    }

    private Response send(Request request) {
        try {
            String url = request.url();
            if (enableMock) {
                String mocked = NVAppMockManager.instance().mockedUrl(url);
                if (mocked != null) {
                    url = mocked;
                }
            }
            okhttp3.Request.Builder b = new okhttp3.Request.Builder().url(url);
            String contentType = null;
            for (java.util.Map.Entry<String, String> e : request.headers().entrySet()) {
                if (e.getKey() == null || e.getValue() == null) {
                    continue;
                }
                b.header(e.getKey(), e.getValue());
                if ("Content-Type".equalsIgnoreCase(e.getKey())) {
                    contentType = e.getValue();
                }
            }
            String method = request.method() == null ? "GET" : request.method().toUpperCase();
            RequestBody body = null;
            if (request.input() != null && HttpMethod.permitsRequestBody(method)) {
                body = RequestBody.create(contentType == null ? null : MediaType.parse(contentType), readAll(request.input()));
            } else if (HttpMethod.requiresRequestBody(method)) {
                body = RequestBody.create(null, new byte[0]);
            }
            b.method(method, body);
            okhttp3.Response r = client().newCall(b.build()).execute();
            HashMap<String, String> headers = new HashMap<>();
            for (int i = 0; i < r.headers().size(); i++) {
                headers.put(r.headers().name(i), r.headers().value(i));
            }
            byte[] result = r.body() == null ? new byte[0] : r.body().bytes();
            return new Response.Builder().statusCode(r.code()).headers(headers).result(result).build();
        } catch (IOException | RuntimeException e) {
            return new Response.Builder().statusCode(-1).error(e).build();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        if (in.markSupported()) {
            in.reset();
        }
        return out.toByteArray();
    }

    public static class Builder {
        private final List<RxInterceptor> interceptors = new ArrayList<>();
        private boolean enableMock;

        public Builder(Context context) {
        }

        public Builder addRxInterceptor(RxInterceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        public Builder enableMock(boolean enable) {
            enableMock = enable;
            return this;
        }

        public NVDefaultNetworkService build() {
            return new NVDefaultNetworkService(this);
        }
    }
}
