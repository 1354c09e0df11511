/*
 * Sends OkHttp 3 requests through CandyUtils before they go out. It works out the content type,
 * copies the headers, and buffers the body so a method-specific processor can read it. The
 * processor may return a rewritten URI and fill outputHeaders. The request then proceeds either
 * unchanged or with that URL and the extra headers. The inherited version and filter values are
 * passed to every processor call.
 */
package com.meituan.android.common.candy;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.net.URI;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

public class Ok3CandyInterceptor extends BaseCandyInterceptor implements Interceptor {
    
    private final Context mContext;

    public Ok3CandyInterceptor(Context context) {
        this.mContext = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        Map<String, String> outputHeaders = new HashMap<>();
        HashMap<String, String> originalHeaders = new HashMap<>();
        String userAgent = request.header("User-Agent");

        // The body's media type wins over the Content-Type header; for example, a body typed
        // "application/json" is reported as that whatever the header says, and the header, which
        // may be null, is used only when the body has no type.
        String contentType = "";
        String contentTypeString = "";
        RequestBody body = request.body();
        MediaType type = null;
        if ((body != null) && ((type = body.contentType()) != null)) {
            contentTypeString = type.toString();
        }

        if (TextUtils.isEmpty(contentTypeString)) {
            contentType = request.header("Content-Type");
        } else {
            contentType = contentTypeString;
        }

        // The headers are copied before any branch runs, so each processor sees them as they were
        // when intercept was entered.
        initOriginalHeaders(originalHeaders, request);
        URI uri = request.url().uri();
        URI candyuri;

        if (request.method().equalsIgnoreCase("post")) {
            Buffer buffer = new Buffer();
            // The body is written into an in-memory buffer so the processor gets its raw bytes.
            request.body().writeTo(buffer);
            byte[] postData = buffer.readByteArray();
            candyuri = CandyUtils
                    .candyProcessorPost(mContext, uri, postData, userAgent, contentType, outputHeaders, originalHeaders, version, filter);
            // The body is replaced with one built from the same bytes and media type, so what is
            // sent matches what the processor saw.
            request = request.newBuilder()
                    .post(RequestBody.create(request.body().contentType(), postData))
                    .build();
        } else if (request.method().equalsIgnoreCase("get")) {
            candyuri = CandyUtils
                    .candyProcessorGet(mContext, uri, userAgent, contentType, outputHeaders, version, filter);
        } else {
            byte[] postData = null;
            // Other methods hand over body bytes only when the declared length is positive; an
            // unknown length (-1) or 0 gives null postData.
            if (request.body() != null && request.body().contentLength() > 0L) {
                Buffer buffer = new Buffer();
                request.body().writeTo(buffer);
                postData = buffer.readByteArray();
            }
            candyuri = CandyUtils
                    .candyProcessorOther(mContext, uri, postData, userAgent, contentType, outputHeaders, request.method(), originalHeaders, version, filter);
        }

        // A null URI means no rewrite, so the request continues untouched apart from any POST body
        // rebuild.
        if (candyuri == null) {
            return chain.proceed(request);
        } else {
            // The URI goes through its ASCII form into a java.net.URL; a malformed result throws
            // MalformedURLException out of intercept.
            Request.Builder builder = request.newBuilder()
                    .url(URI.create(candyuri.toASCIIString()).toURL());
            Iterator<Map.Entry<String, String>> it = outputHeaders.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                // addHeader appends, so a name the request already has keeps its old value next to
                // the new one.
                builder.addHeader(entry.getKey(), entry.getValue());
            }

            return chain.proceed(builder.build());
        }
    }

    /**
     * The headers are flattened into a map keyed by name as written; for a repeated name, such as
     * two Cookie lines, only the last value remains, because each later put overwrites the earlier
     * one.
     */
    private void initOriginalHeaders(Map<String, String> originalHeaders, Request request) {
        int headersSize = request.headers().size();
        for (int i = 0; i < headersSize; i++) {
            String name = request.headers().name(i);
            String value = request.headers().value(i);
            originalHeaders.put(name, value);
        }
    }


}
