/*
 * Sends each request of this network stack through CandyUtils before it goes out. The method picks
 * the POST, GET or other processor. The processor may return a rewritten URI and fill
 * outputHeaders. The request is then sent on either unchanged or with the new URL and those
 * headers. Any IOException becomes a response with status -1 that carries the error, instead of
 * being thrown.
 */
package com.meituan.android.common.candy;

import android.content.Context;
import android.text.TextUtils;

import com.dianping.nvnetwork.Interceptor;
import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.sankuai.meituan.retrofit2.HttpUrl;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URI;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okio.Buffer;

public class NVCandyInterceptor implements Interceptor {

    /**
     * With a null context this field stays null, and that null is what every CandyUtils call
     * receives.
     */
    private Context mContext = null;

    public NVCandyInterceptor(Context context) {
        if (context != null)
            mContext = context;
    }

    @Override
    public Response intercept(Chain chain) {
        try {
            Request request = chain.request();

            Map<String, String> outputHeaders = new HashMap<>();
            // The request's own header map is passed as originalHeaders, while outputHeaders
            // starts empty and only the processor fills it.
            HashMap<String, String> originalHeaders = request.headers();
            String userAgent = request.headers().get("User-Agent");
            String contentType = request.headers().get("Content-Type");
            URI uri = HttpUrl.parse(request.url()).uri();

            URI candyuri;


            if(request.method().equalsIgnoreCase("post")) {
                Buffer buffer = new Buffer();
                buffer.readFrom(request.input());
                byte[] postdata = buffer.readByteArray();
                candyuri = CandyUtils.candyProcessorPost(mContext, uri, postdata, userAgent, contentType, outputHeaders, originalHeaders);
                // Reading the body drained the original input stream, so the request is rebuilt
                // over the buffered bytes; without this step the forwarded POST would carry no
                // body.
                request = request.newBuilder().input(new ByteArrayInputStream(postdata)).build();

            } else if(request.method().equalsIgnoreCase("get")) {
                candyuri = CandyUtils.candyProcessorGet(mContext, uri, userAgent, contentType, outputHeaders);
            } else {
                byte[] postdata = null;

                String contentLength = request.headers().get("Content-Length");


                // The body is read only when Content-Length parses to a positive number; a
                // missing, zero or negative value, or a non-numeric one such as "abc", leaves
                // postdata null.
                if (!TextUtils.isEmpty(contentLength)) {
                    try {
                        long length = Long.parseLong(contentLength);

                        if (length > 0) {
                            Buffer buffer = new Buffer();
                            buffer.readFrom(request.input());
                            postdata = buffer.readByteArray();
                            request = request.newBuilder().input(new ByteArrayInputStream(postdata)).build();
                        }
                    } catch (NumberFormatException e) {
                        // unparsable length: treat the request as having no body
                    }
                }

                candyuri = CandyUtils.candyProcessorOther(mContext, uri, postdata, userAgent, contentType, outputHeaders, request.method(), originalHeaders);

            }

            // A null result means the processor changed nothing, so the request, possibly rebuilt
            // above, is sent as is.
            if(candyuri == null) {
                return chain.proceed(request);
            } else {
                // The URI is re-parsed from its ASCII form and turned into a URL string; a
                // malformed URL raises MalformedURLException, an IOException, which the handler
                // below turns into a status -1 response.
                Request.Builder builder = request.newBuilder().url(URI.create(candyuri.toASCIIString()).toURL().toString());
                Iterator<Map.Entry<String, String>> it = outputHeaders.entrySet().iterator();
                while(it.hasNext()) {
                    Map.Entry<String, String> entry = it.next();
                    builder.addHeaders(entry.getKey(), entry.getValue());
                }
                return chain.proceed(builder.build());
            }
        } catch (IOException e) {
            return new Response.Builder().statusCode(-1).error(e).build();
        }
    }
}
