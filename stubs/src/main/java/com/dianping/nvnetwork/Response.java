// Stand-in for the in-house network client's response (no served package): status, headers, body bytes,
// or the error that stopped the request.
package com.dianping.nvnetwork;

import java.util.HashMap;

public class Response {
    private final int statusCode;
    private final HashMap<String, String> headers;
    private final byte[] result;
    private final Object error;
    private final int businessCode;

    private Response(Builder b) {
        statusCode = b.statusCode;
        headers = b.headers;
        result = b.result;
        error = b.error;
        businessCode = b.businessCode;
    }

    public int statusCode() {
        return statusCode;
    }

    public HashMap<String, String> headers() {
        return headers;
    }

    public byte[] result() {
        return result;
    }

    public Object error() {
        return error;
    }

    public int businessCode() {
        return businessCode;
    }

    public boolean isSuccess() {
        return error == null && statusCode / 100 == 2;
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    public static class Builder {
        private int statusCode;
        private HashMap<String, String> headers;
        private byte[] result;
        private Object error;
        private int businessCode;

        public Builder() {
        }

        private Builder(Response r) {
            statusCode = r.statusCode;
            headers = r.headers;
            result = r.result;
            error = r.error;
            businessCode = r.businessCode;
        }

        public Builder statusCode(int statusCode) {
            this.statusCode = statusCode;
            return this;
        }

        public Builder headers(HashMap<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public Builder result(byte[] result) {
            this.result = result;
            return this;
        }

        public Builder error(Object error) {
            this.error = error;
            return this;
        }

        public Builder businessCode(int businessCode) {
            this.businessCode = businessCode;
            return this;
        }

        public Response build() {
            return new Response(this);
        }
    }
}
