// Stand-in for the in-house Retrofit fork's OkHttp call factory (no served package): sends each request
// with OkHttp 3 (an OkHttp 2 client is used as given).
package com.sankuai.meituan.retrofit2.callfactory.okhttp;

import com.sankuai.meituan.retrofit2.Header;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.raw.RawCall;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.internal.http.HttpMethod;

public final class OkHttpCallFactory implements RawCall.Factory {
    private final OkHttpClient client;
    private final com.squareup.okhttp.OkHttpClient client2;

    private OkHttpCallFactory(OkHttpClient client, com.squareup.okhttp.OkHttpClient client2) {
        this.client = client;
        this.client2 = client2;
    }

    public static OkHttpCallFactory create(OkHttpClient client) {
        return new OkHttpCallFactory(client, null);
    }

    public static OkHttpCallFactory create(com.squareup.okhttp.OkHttpClient client) {
        return new OkHttpCallFactory(null, client);
    }

    @Override
    public RawCall get(final Request request) {
        return client != null ? new Ok3Call(client, request) : new Ok2Call(client2, request);
    }

    static byte[] bodyBytes(RequestBody body) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        body.writeTo(out);
        return out.toByteArray();
    }

    static RawResponse rawResponse(final String url, final int code, final String reason,
                                   final List<Header> headers, final ResponseBody body) {
        return new RawResponse() {
            @Override
            public String url() {
                return url;
            }

            @Override
            public int code() {
                return code;
            }

            @Override
            public String reason() {
                return reason;
            }

            @Override
            public List<Header> headers() {
                return headers;
            }

            @Override
            public ResponseBody body() {
                return body;
            }
        };
    }

    private static final class Ok3Call implements RawCall {
        private final okhttp3.Call call;

        Ok3Call(OkHttpClient client, Request request) {
            okhttp3.Request.Builder b = new okhttp3.Request.Builder().url(request.url());
            String contentType = null;
            for (Header h : request.headers()) {
                b.addHeader(h.getName(), h.getValue());
                if ("Content-Type".equalsIgnoreCase(h.getName())) {
                    contentType = h.getValue();
                }
            }
            okhttp3.RequestBody body = null;
            try {
                if (request.body() != null) {
                    String type = request.body().contentType() != null ? request.body().contentType() : contentType;
                    body = okhttp3.RequestBody.create(type == null ? null : MediaType.parse(type), bodyBytes(request.body()));
                } else if (HttpMethod.requiresRequestBody(request.method())) {
                    body = okhttp3.RequestBody.create(null, new byte[0]);
                }
            } catch (IOException e) {
                throw new IllegalArgumentException(e);
            }
            b.method(request.method(), body);
            call = client.newCall(b.build());
        }

        @Override
        public RawResponse execute() throws IOException {
            okhttp3.Response r = call.execute();
            List<Header> headers = new ArrayList<>();
            for (int i = 0; i < r.headers().size(); i++) {
                headers.add(new Header(r.headers().name(i), r.headers().value(i)));
            }
            okhttp3.ResponseBody rb = r.body();
            byte[] bytes = rb == null ? new byte[0] : rb.bytes();
            MediaType type = rb == null ? null : rb.contentType();
            return rawResponse(r.request().url().toString(), r.code(), r.message(), headers,
                    ResponseBody.create(bytes, type == null ? null : type.toString()));
        }

        @Override
        public void cancel() {
            call.cancel();
        }
    }

    private static final class Ok2Call implements RawCall {
        private final com.squareup.okhttp.Call call;

        Ok2Call(com.squareup.okhttp.OkHttpClient client, Request request) {
            com.squareup.okhttp.Request.Builder b = new com.squareup.okhttp.Request.Builder().url(request.url());
            for (Header h : request.headers()) {
                b.addHeader(h.getName(), h.getValue());
            }
            com.squareup.okhttp.RequestBody body = null;
            try {
                if (request.body() != null) {
                    String type = request.body().contentType();
                    body = com.squareup.okhttp.RequestBody.create(
                            type == null ? null : com.squareup.okhttp.MediaType.parse(type), bodyBytes(request.body()));
                } else if (HttpMethod.requiresRequestBody(request.method())) {
                    body = com.squareup.okhttp.RequestBody.create(null, new byte[0]);
                }
            } catch (IOException e) {
                throw new IllegalArgumentException(e);
            }
            b.method(request.method(), body);
            call = client.newCall(b.build());
        }

        @Override
        public RawResponse execute() throws IOException {
            com.squareup.okhttp.Response r = call.execute();
            List<Header> headers = new ArrayList<>();
            for (int i = 0; i < r.headers().size(); i++) {
                headers.add(new Header(r.headers().name(i), r.headers().value(i)));
            }
            byte[] bytes = r.body().bytes();
            com.squareup.okhttp.MediaType type = r.body().contentType();
            return rawResponse(r.request().urlString(), r.code(), r.message(), headers,
                    ResponseBody.create(bytes, type == null ? null : type.toString()));
        }

        @Override
        public void cancel() {
            call.cancel();
        }
    }
}
