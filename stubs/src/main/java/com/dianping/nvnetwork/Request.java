// Stand-in for the in-house network client's request (no served package): url, method, headers and a
// resettable body stream.
package com.dianping.nvnetwork;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class Request {
    private final String url;
    private final String method;
    private final HashMap<String, String> headers;
    private final InputStream input;

    private Request(Builder b) {
        url = b.url;
        method = b.method;
        headers = new HashMap<>(b.headers);
        input = b.input;
    }

    public String url() {
        return url;
    }

    public String method() {
        return method;
    }

    public HashMap<String, String> headers() {
        return headers;
    }

    /** The body, or null for none. */
    public InputStream input() {
        return input;
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    public static class Builder {
        private String url;
        private String method = "GET";
        private final HashMap<String, String> headers = new HashMap<>();
        private InputStream input;

        public Builder() {
        }

        private Builder(Request r) {
            url = r.url;
            method = r.method;
            headers.putAll(r.headers);
            input = r.input;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder method(String method) {
            this.method = method;
            return this;
        }

        public Builder addHeaders(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public Builder headers(HashMap<String, String> headers) {
            this.headers.clear();
            if (headers != null) {
                this.headers.putAll(headers);
            }
            return this;
        }

        public Builder input(InputStream input) {
            this.input = input;
            return this;
        }

        /** Form-encodes the parameters into the body. */
        public Builder params(Map<String, String> params, String charset) {
            StringBuilder sb = new StringBuilder();
            try {
                if (params != null) {
                    for (Map.Entry<String, String> e : params.entrySet()) {
                        if (sb.length() > 0) {
                            sb.append('&');
                        }
                        sb.append(URLEncoder.encode(e.getKey(), charset)).append('=')
                                .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), charset));
                    }
                }
                input = new ByteArrayInputStream(sb.toString().getBytes(charset));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalArgumentException(e);
            }
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }
}
