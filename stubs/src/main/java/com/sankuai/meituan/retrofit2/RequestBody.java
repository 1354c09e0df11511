// Stand-in for the in-house Retrofit fork's request body (no served package).
package com.sankuai.meituan.retrofit2;

import java.io.IOException;
import java.io.OutputStream;

public abstract class RequestBody {
    public abstract String contentType();

    public long contentLength() {
        return -1;
    }

    public abstract void writeTo(OutputStream out) throws IOException;
}
