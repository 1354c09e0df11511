// Stand-in for the in-house Retrofit fork's call factory over the in-house network client (no served
// package): each call goes through the NVNetworkService (its interceptors, then HTTP).
package com.sankuai.meituan.retrofit2.callfactory.nvnetwork;

import com.dianping.nvnetwork.NVNetworkService;
import com.sankuai.meituan.retrofit2.Header;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.raw.RawCall;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;


public final class NVNetworkCallFactory implements RawCall.Factory {
    private final NVNetworkService service;

    private NVNetworkCallFactory(NVNetworkService service) {
        this.service = service;
    }

    public static NVNetworkCallFactory create(NVNetworkService service) {
        return new NVNetworkCallFactory(service);
    }

    @Override
    public RawCall get(final Request request) {
        return new RawCall() {
            private volatile boolean canceled;

            @Override
            public RawResponse execute() throws IOException {
                if (canceled) {
                    throw new IOException("Canceled");
                }
                com.dianping.nvnetwork.Request.Builder b = new com.dianping.nvnetwork.Request.Builder()
                        .url(request.url()).method(request.method());
                for (Header h : request.headers()) {
                    b.addHeaders(h.getName(), h.getValue());
                }
                if (request.body() != null) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    request.body().writeTo(out);
                    b.input(new ByteArrayInputStream(out.toByteArray()));
                    if (request.body().contentType() != null && request.header("Content-Type") == null) {
                        b.addHeaders("Content-Type", request.body().contentType());
                    }
                }
                final com.dianping.nvnetwork.Response r = service.exec(b.build()).toBlocking().first();
                if (r.statusCode() <= 0 || r.error() != null && r.result() == null) {
                    Object error = r.error();
                    if (error instanceof IOException) {
                        throw (IOException) error;
                    }
                    throw new IOException(String.valueOf(error), error instanceof Throwable ? (Throwable) error : null);
                }
                final List<Header> headers = new ArrayList<>();
                String contentType = null;
                if (r.headers() != null) {
                    for (Map.Entry<String, String> e : r.headers().entrySet()) {
                        headers.add(new Header(e.getKey(), e.getValue()));
                        if ("Content-Type".equalsIgnoreCase(e.getKey())) {
                            contentType = e.getValue();
                        }
                    }
                }
                final ResponseBody body = ResponseBody.create(r.result() == null ? new byte[0] : r.result(), contentType);
                return new RawResponse() {
                    @Override
                    public String url() {
                        return request.url();
                    }

                    @Override
                    public int code() {
                        return r.statusCode();
                    }

                    @Override
                    public String reason() {
                        return "";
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

            @Override
            public void cancel() {
                canceled = true;
            }
        };
    }
}
