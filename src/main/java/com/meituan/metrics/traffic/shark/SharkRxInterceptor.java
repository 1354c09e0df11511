/*
 * Feeds traffic from the nvnetwork Rx pipeline into the metrics tracker, installed by onWrapper on
 * a NVDefaultNetworkService.Builder. intercept reports the URL, method, headers and body size at
 * once, before the request proceeds. It then hooks the returned Observable, so the response
 * status, headers and body length are reported when a Response is emitted, and the message of any
 * error is reported when one arrives. One tracker, captured by both callbacks, links the request
 * to its outcome.
 */
package com.meituan.metrics.traffic.shark;

import com.dianping.nvnetwork.NVDefaultNetworkService;
import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.RxInterceptor;
import com.meituan.metrics.traffic.HttpConnectionTracker;
import com.meituan.metrics.traffic.HttpTracker;
import com.meituan.metrics.traffic.MetricsTrafficManager;
import com.meituan.metrics.traffic.reflection.ReflectWrapper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class SharkRxInterceptor implements RxInterceptor, ReflectWrapper {

    @Override
    public Observable<Response> intercept(final RxChain chain) {
        Request originalRequest = chain.request();
        final HttpConnectionTracker tracker = HttpTracker
                .trackConnection(originalRequest.url(), MetricsTrafficManager.getInstance());
        tracker.trackRequest(originalRequest.method(), toMultiMap(originalRequest.headers()));
        InputStream inputStream = originalRequest.input();
        if (inputStream != null) {
            try {
                // When the stream reports bytes ready, that count is taken as the body size
                // without reading anything.
                if (inputStream.available() > 0) {
                    tracker.reportRequestBody(inputStream.available());
                } else {
                    // Otherwise the body is drained into memory to count it. If the stream can
                    // rewind, it is marked first and reset afterwards; if not, the request is
                    // rebuilt with a copy of the drained bytes, so the request that goes on still
                    // carries its body.
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    if (inputStream.markSupported()) {
                        inputStream.mark(Integer.MAX_VALUE);
                    }
                    copy(inputStream, bos);
                    tracker.reportRequestBody(bos.size());
                    if (inputStream.markSupported()) {
                        inputStream.reset();
                    } else {
                        originalRequest = originalRequest.newBuilder().input(new ByteArrayInputStream(bos.toByteArray())).build();
                    }
                }
            } catch (IOException e) {
                // A failure while measuring is printed and the request still proceeds, with
                // whatever input it holds at that point.
                e.printStackTrace();
            }
        }

        return chain
                .proceed(originalRequest)
                .map(new Func1<Response, Response>() {
                    @Override
                    public Response call(Response response) {
                        // nvnetwork responses give no status message here, so an empty string is
                        // passed; a null result is reported as a 0-length body.
                        tracker.trackResponse(response.statusCode(), "", toMultiMap(response.headers()));
                        tracker.reportResponseBody(response.result() != null ? response.result().length : 0);
                        return response;
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        tracker.error(throwable.getMessage());
                    }
                });
    }

    /**
     * Copies in 1 KB chunks until read returns -1; the input stream is not closed.
     */
    private static void copy(InputStream input, OutputStream output) throws IOException {
        int n;
        byte[] buffer = new byte[1024];
        while ((n = input.read(buffer)) > -1) {
            output.write(buffer, 0, n);
        }
    }

    /**
     * Wraps each single header value in a one-item list to match the tracker's multi-value form; a
     * HashMap is used, so key order is not kept, and a null map gives an empty result.
     */
    private Map<String, List<String>> toMultiMap(Map<String, String> map) {
        Map<String, List<String>> multiMap = new HashMap<>();
        if (map == null) {
            return multiMap;
        }
        for (String key : map.keySet()) {
            multiMap.put(key, Collections.singletonList(map.get(key)));
        }
        return multiMap;
    }

    @Override
    public void onWrapper(Object object) {
        if (object instanceof NVDefaultNetworkService.Builder) {
            ((NVDefaultNetworkService.Builder) object).addRxInterceptor(this);
        }
    }
}
