/*
 * NV interceptor that passes each request through a CandyUtils processor chosen by method: POST,
 * GET, or any other. The processor receives the URL, body bytes, User-Agent, Content-Type and the
 * incoming headers, and fills outHeader. When it returns a URI, the request URL is replaced and
 * the outHeader entries are appended. When it returns null, the request proceeds with its body
 * re-wrapped. An IOException becomes a response with status -1 instead of proceeding.
 */
package cn.brimelor.mobile.pipiplayer.luacher.net.shark.interceptor;

import android.content.Context;
import android.text.TextUtils;

import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.RxInterceptor;
import com.meituan.android.common.candy.CandyUtils;
import com.sankuai.meituan.retrofit2.HttpUrl;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import okio.Buffer;

import rx.Observable;

public class NVCandyInterceptor implements RxInterceptor {

    private final Context mContext;

    public NVCandyInterceptor(Context context) {
        this.mContext = context;
    }

    @Override
    public Observable<Response> intercept(RxChain chain) {

        try {
            Request request = chain.request();

            // Filled by the processor; its entries are added to the request only when the
            // processor returns a non-null URI.
            Map<String, String> outHeader = new HashMap<>();
            HashMap<String, String> inHeader = request.headers();
            String ua = request.headers().get("User-Agent");
            String contentType = request.headers().get("Content-Type");

            URI result = null;
            URI originUrl = HttpUrl.parse(request.url()).uri();

            if (request.method().equalsIgnoreCase("post")) {
                // Reading the body consumes the input stream, so it is rebuilt from the same bytes
                // at 498 for downstream readers.
                Buffer buffer = new Buffer();
                buffer.readFrom(request.input());
                byte[] originBody = buffer.readByteArray();
                //调用Candy, post请求
                result = CandyUtils.candyProcessorPost(mContext, originUrl, originBody, ua, contentType, outHeader, inHeader);

                request = request.newBuilder().input(new ByteArrayInputStream(originBody)).build();
            } else if (request.method().equalsIgnoreCase("get")) {
                //调用Candy, get请求
                result = CandyUtils.candyProcessorGet(mContext, originUrl, ua, contentType, outHeader);
            } else {
                // For other methods, the body is read only when Content-Length parses to a
                // positive number. A missing, zero or non-numeric value (for example "abc") passes
                // a null body.
                String contentLength = request.headers().get("Content-Length");
                byte[] originBody = null;
                if (!TextUtils.isEmpty(contentLength)) {
                    try {
                        if (Long.parseLong(contentLength) > 0) {
                            Buffer buffer = new Buffer();
                            buffer.readFrom(request.input());
                            originBody = buffer.readByteArray();

                            request = request.newBuilder().input(new ByteArrayInputStream(originBody)).build();
                        }
                    } catch (NumberFormatException e) {
                        originBody = null;
                    }
                }
                //调用Candy, other请求
                result = CandyUtils.candyProcessorOther(mContext, originUrl, originBody, ua, contentType, outHeader, request.method(), inHeader);
            }

            // With no result, the request proceeds with its original URL and no outHeader entries.
            if (result == null) {
                return chain.proceed(request);
            }

            // toASCIIString percent-encodes any non-ASCII characters. A MalformedURLException from
            // toURL is an IOException, so it lands in the catch below.
            request = request.newBuilder().url(URI.create(result.toASCIIString()).toURL().toString()).build();

            Request.Builder builder = request.newBuilder();
            for (Map.Entry<String, String> entry : outHeader.entrySet()) {
                builder.addHeaders(entry.getKey(), entry.getValue());
            }

            return chain.proceed(builder.build());
        } catch (IOException ioException) {
            // The error response carries status -1 and the exception, so callers see the failure
            // without the chain running.
            return Observable.just(new Response.Builder().statusCode(-1).error(ioException).build());
        }
    }


}
