/*
 * Replays a WebView resource request through a shared OkHttp client and turns the OkHttp response
 * into a WebResourceResponse. The client is built once and carries OkAppMockInterceptor, so every
 * replayed request passes through its rewrite. POST requests and non-2xx responses yield null
 * instead of a response.
 */
package com.sankuai.meituan.android.knb.http;

import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.squareup.okhttp.Headers;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AppMockManager {
    public static boolean enbale = false;
    private static volatile OkHttpClient okHttpClient = null;
    public static WebResourceResponse getMockResponse(WebResourceRequest request) throws IOException {
        // POST, matched case-insensitively, returns null at once; the replayed request below is
        // built with a null body.
        if("post".equalsIgnoreCase(request.getMethod())){
            return null;
        }
        OkHttpClient okhttpClient = getOkHttpClient();
        Headers.Builder builder = new Headers.Builder();
        // Every WebView request header is copied over; Headers.Builder.add appends, so nothing
        // already added is replaced.
        if (request.getRequestHeaders() != null) {
            Map<String, String> requestHeader = request.getRequestHeaders();
            Iterator iterator = requestHeader.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                String key = (String) entry.getKey();
                String value = (String) entry.getValue();
                builder.add(key, value);
            }
        }
        Request okhttpRequest = new Request.Builder().headers(builder.build())
                .url(request.getUrl().toString())
                .method(request.getMethod(), null).build();

        // execute is synchronous and blocks the calling thread; an IOException from the call
        // propagates out of this method.
        Response response = okhttpClient.newCall(okhttpRequest).execute();
        if (response == null) {
            return null;
        }
        if (!response.isSuccessful()) {
            return null;
        }

        Headers headers = response.headers();
        Map<String, String> responseHeaders = new HashMap<>();
        // Fallback MIME type when no non-empty Content-Type header arrives.
        String contentType = "text/plain";
        for (int i = 0, size = headers.size(); i < size; i++) {
            String name = headers.name(i);
            String value = headers.value(i);
            if ( "Content-Type".equalsIgnoreCase(name) && !TextUtils.isEmpty(value)) {
                int index = value.indexOf(";");
                // Strips parameters, e.g. "text/html; charset=gbk" gives "text/html"; a value
                // starting with ";" has index 0 and is kept whole.
                if (index > 0) {
                    contentType = value.substring(0, index);
                } else {
                    contentType = value;
                }
            }
            // A repeated header name keeps only its last value in the HashMap.
            responseHeaders.put(name, value);
        }
        // Encoding is always passed as UTF-8, whatever charset the stripped Content-Type parameter
        // named.
        return new WebResourceResponse(contentType, "UTF-8", response.code(), response.message(), responseHeaders, response.body().byteStream());
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * building a client.
     */
    public static OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            synchronized (AppMockManager.class) {
                if (okHttpClient == null) {
                    okHttpClient = new OkHttpClient();
                    okHttpClient.interceptors().add(new OkAppMockInterceptor());
                }
            }
        }
        return okHttpClient;
    }
}
