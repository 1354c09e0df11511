// Stand-in for the in-house Retrofit fork's raw HTTP response (no served package).
package com.sankuai.meituan.retrofit2.raw;

import com.sankuai.meituan.retrofit2.Header;
import com.sankuai.meituan.retrofit2.ResponseBody;

import java.util.List;

public interface RawResponse {
    String url();

    int code();

    String reason();

    List<Header> headers();

    ResponseBody body();
}
