/*
 * Feeds OkHttp 2 traffic into the metrics tracker as a network interceptor, installed by onWrapper
 * on any OkHttpClient it is handed. intercept lets the call run first, then reports the URL,
 * method, request headers and request body length to one HttpConnectionTracker. It next reports
 * the status, message and response headers. Last, it swaps the response body for one built on the
 * stream the tracker returns, so the caller reads the body through it.
 */
package com.meituan.metrics.traffic.okhttp;

import com.meituan.metrics.traffic.HttpConnectionTracker;
import com.meituan.metrics.traffic.HttpTracker;
import com.meituan.metrics.traffic.MetricsTrafficManager;
import com.meituan.metrics.traffic.reflection.ReflectWrapper;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okio.Okio;

public class OkHttp2Interceptor implements Interceptor, ReflectWrapper {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response originalResponse = chain.proceed(chain.request());
        ResponseBody responseBody = originalResponse.body();
        // The request is taken from the response rather than from chain.request(), so the values
        // reported are those attached to the finished response; with no request attached, the
        // response is returned untouched.
        Request actualRequest = originalResponse.request();
        if (actualRequest != null) {
            HttpConnectionTracker tracker = HttpTracker.trackConnection(actualRequest.urlString(),
                    MetricsTrafficManager.getInstance());
            tracker.trackRequest(actualRequest.method(), toMultimap(actualRequest.headers()));
            // A request with no body is reported as length 0.
            tracker.reportRequestBody(actualRequest.body() != null ? actualRequest.body().contentLength() : 0);

            tracker.trackResponse(originalResponse.code(), originalResponse.message(),
                    toMultimap(originalResponse.headers()));
            // The new body keeps the original content type and length, so callers see the same
            // headers and size as before.
            InputStream in = tracker.trackResponseBody(responseBody.byteStream());
            originalResponse = originalResponse.newBuilder()
                    .body(ResponseBody.create(responseBody.contentType(), responseBody.contentLength(),
                            Okio.buffer(Okio.source(in)))).build();
        }
        return originalResponse;
    }

    /**
     * Builds a name-to-values map in the order names() yields the names, so a header that appears
     * twice keeps both values in one list; a null Headers gives an empty map.
     */
    private Map<String, List<String>> toMultimap(Headers headers) {
        Map<String, List<String>> multimap = new LinkedHashMap<>();
        if (headers == null) {
            return multimap;
        }
        for (String name : headers.names()) {
            List<String> values = headers.values(name);
            multimap.put(name, values);
        }
        return multimap;
    }

    /**
     * Any object that is not an OkHttpClient is ignored.
     */
    @Override
    public void onWrapper(Object object) {
        if (object instanceof OkHttpClient) {
            ((OkHttpClient) object).networkInterceptors().add(this);
        }
    }
}
