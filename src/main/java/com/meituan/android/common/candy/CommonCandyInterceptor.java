package com.meituan.android.common.candy;

import android.content.Context;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

/**
 * Signs a request given by its parts rather than a client's request object; the URI to send
 * instead, or null when CandyUtils leaves it unsigned.
 */
public class CommonCandyInterceptor extends BaseCandyInterceptor {

    public URI getRequestSignature(Context context, String method, URI uri, String accept,
            String contentEncoding, String contentType, byte[] body) {
        Map<String, String> outputHeaders = new HashMap<>();
        Map<String, String> originalHeaders = new HashMap<>();
        if (accept != null) {
            originalHeaders.put("Accept", accept);
        }
        if (contentEncoding != null) {
            originalHeaders.put("Content-Encoding", contentEncoding);
        }
        if ("get".equalsIgnoreCase(method)) {
            return CandyUtils.candyProcessorGet(context, uri, null, contentType, outputHeaders, version, filter);
        } else if ("post".equalsIgnoreCase(method)) {
            return CandyUtils.candyProcessorPost(context, uri, body, null, contentType, outputHeaders,
                    originalHeaders, version, filter);
        }
        return CandyUtils.candyProcessorOther(context, uri, body, null, contentType, outputHeaders, method,
                originalHeaders, version, filter);
    }
}
