package com.dianping.picassoclient.network;

import java.util.HashMap;
import java.util.Map;

/**
 * A request for Picasso JS: method, URL, form body and headers.
 */
public class JsRequest {
    public String method;
    public String url;
    public Map<String, String> body = new HashMap<>();
    public Map<String, String> headers = new HashMap<>();

    @Override
    public String toString() {
        return "JsRequest{method=" + method + ", url=" + url + ", body=" + body + ", headers=" + headers + "}";
    }
}
