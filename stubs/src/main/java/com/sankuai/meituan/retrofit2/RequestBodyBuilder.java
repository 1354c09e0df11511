// Stand-in for the in-house Retrofit fork's body factory (no served package).
package com.sankuai.meituan.retrofit2;

import java.io.IOException;
import java.io.OutputStream;

public final class RequestBodyBuilder {
    private RequestBodyBuilder() {
    }

    public static RequestBody build(final byte[] data, final String contentType) {
        return new RequestBody() {
            @Override
            public String contentType() {
                return contentType;
            }

            @Override
            public long contentLength() {
                return data.length;
            }

            @Override
            public void writeTo(OutputStream out) throws IOException {
                out.write(data);
            }
        };
    }
}
