// Stand-in for the in-house Retrofit fork's form body (no served package).
package com.sankuai.meituan.retrofit2;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class FormBody extends RequestBody {
    private final byte[] data;

    private FormBody(String encoded) {
        try {
            data = encoded.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public String contentType() {
        return "application/x-www-form-urlencoded";
    }

    @Override
    public long contentLength() {
        return data.length;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        out.write(data);
    }

    public static final class Builder {
        private final StringBuilder sb = new StringBuilder();

        public Builder add(String name, String value) {
            return addEncoded(encode(name), encode(value));
        }

        public Builder addEncoded(String name, String value) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(name).append('=').append(value);
            return this;
        }

        public FormBody build() {
            return new FormBody(sb.toString());
        }

        private static String encode(String s) {
            try {
                return URLEncoder.encode(s == null ? "" : s, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new AssertionError(e);
            }
        }
    }
}
