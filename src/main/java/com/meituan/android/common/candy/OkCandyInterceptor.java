/*
 * Applies the same CandyUtils step to OkHttp 2 (com.squareup.okhttp) requests. The content type
 * comes from the body's media type, or else from the header. The headers are copied, and the body
 * is buffered for the POST, GET or other processor, which also receives the inherited version and
 * filter. If the processor returns a URI, the request is sent to that URL with outputHeaders
 * appended; otherwise it proceeds as it stands.
 */
package com.meituan.android.common.candy;

import android.content.Context;
import android.text.TextUtils;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.URI;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okio.Buffer;

public class OkCandyInterceptor extends BaseCandyInterceptor implements Interceptor {

    private final Context mContext;

    public OkCandyInterceptor(Context context) {
        this.mContext = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        Map<String, String> outputHeaders = new HashMap<>();
        HashMap<String, String> originalHeaders = new HashMap<>();
        String userAgent = request.header("User-Agent");

        String contentType = "";
        String contentTypeString = "";
        RequestBody body = request.body();
        MediaType type = null;
        // The assignment inside the condition stores the body's media type; when the body has
        // none, contentTypeString stays empty and the header below is used instead.
        if ((body != null) && ((type = body.contentType()) != null)) {
            contentTypeString = type.toString();
        }

        if (TextUtils.isEmpty(contentTypeString)) {
            contentType = request.header("Content-Type");
        } else {
            contentType = contentTypeString;
        }

        // The headers are filled in before branching, so POST and other-method processors get the
        // headers as received.
        initOriginalHeaders(originalHeaders, request);
        URI uri = request.uri();
        URI candyuri;

        if (request.method().equalsIgnoreCase("post")) {
            Buffer buffer = new Buffer();
            // The body is copied into memory so the processor can read its bytes.
            request.body().writeTo(buffer);
            byte[] postData = buffer.readByteArray();
            candyuri = CandyUtils
                    .candyProcessorPost(mContext, uri, postData, userAgent, contentType, outputHeaders, originalHeaders, version, filter);
            // The POST is rebuilt from the buffered bytes with the original media type, so the
            // body that is sent equals the one the processor saw.
            request = request.newBuilder()
                    .post(RequestBody.create(request.body().contentType(), postData))
                    .build();
        } else if (request.method().equalsIgnoreCase("get")) {
            candyuri = CandyUtils
                    .candyProcessorGet(mContext, uri, userAgent, contentType, outputHeaders, version, filter);
        } else {
            byte[] postData = null;
            // The body is read only when its declared length is positive; a length of 0, or -1
            // when unknown, passes null to the processor.
            if (request.body() != null && request.body().contentLength() > 0) {
                Buffer buffer = new Buffer();
                request.body().writeTo(buffer);
                postData = buffer.readByteArray();
            }
            candyuri = CandyUtils
                    .candyProcessorOther(mContext, uri, postData, userAgent, contentType, outputHeaders, request.method(), originalHeaders, version, filter);
        }

        // A null result leaves the request as it is apart from the rebuilt POST body.
        if (candyuri == null) {
            return chain.proceed(request);
        } else {
            // A malformed URL from the rewritten URI throws MalformedURLException to the caller.
            Request.Builder builder = request.newBuilder()
                    .url(URI.create(candyuri.toASCIIString()).toURL());
            Iterator<Map.Entry<String, String>> it = outputHeaders.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                // addHeader appends rather than replaces, so existing values for the same name
                // stay on the request.
                builder.addHeader(entry.getKey(), entry.getValue());
            }

            return chain.proceed(builder.build());
        }
    }

    /**
     * A header name that repeats keeps only its last value, since each later put overwrites the
     * earlier one.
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
