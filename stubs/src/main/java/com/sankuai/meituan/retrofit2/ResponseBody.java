// Stand-in for the in-house Retrofit fork's response body (no served package).
package com.sankuai.meituan.retrofit2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public abstract class ResponseBody implements Closeable {
    public abstract String contentType();

    public abstract long contentLength();

    public abstract InputStream source();

    public final byte[] bytes() throws IOException {
        InputStream in = source();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /** The body as UTF-8 text; callers treat a read failure as unchecked. */
    public final String string() {
        try {
            return new String(bytes(), "UTF-8");
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void close() {
        try {
            source().close();
        } catch (IOException ignore) {
        }
    }

    public static ResponseBody create(final byte[] data, final String contentType) {
        final InputStream in = new ByteArrayInputStream(data);
        return new ResponseBody() {
            @Override
            public String contentType() {
                return contentType;
            }

            @Override
            public long contentLength() {
                return data.length;
            }

            @Override
            public InputStream source() {
                return in;
            }
        };
    }
}
