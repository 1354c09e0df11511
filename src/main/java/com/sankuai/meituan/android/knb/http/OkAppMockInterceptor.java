/*
 * When AppMockManager.enbale is set, sends each request to the fixed mock host instead of its own
 * host. Headers carry the original host, scheme and any non-default port, and a uuid query
 * parameter is set from the KNB environment. When the flag is off, the request passes through
 * unchanged.
 */
package com.sankuai.meituan.android.knb.http;

import android.text.TextUtils;

import com.sankuai.meituan.android.knb.KNBWebManager;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class OkAppMockInterceptor implements Interceptor {
    static final String ORIGINAL_HOST_KEY = "MKOriginHost";
    private static final String DEFAULT_MOCK_HOST = "appmock.example";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (AppMockManager.enbale) {
            HttpUrl originUrl = request.httpUrl();
            // setQueryParameter replaces any existing uuid value rather than adding a second one.
            HttpUrl newUrl = originUrl.newBuilder().setQueryParameter("uuid", KNBWebManager.getEnvironment().getUUID()).build();
            // Only the host is swapped; the scheme, port, path and query of newUrl are kept.
            HttpUrl.Builder urlBuilder = newUrl.newBuilder().host(DEFAULT_MOCK_HOST);
            Request.Builder requestBuilder = request.newBuilder().url(urlBuilder.build())
                    .addHeader(ORIGINAL_HOST_KEY, newUrl.host())
                    .addHeader("MKScheme", newUrl.scheme())
                    .addHeader("MKTunnelType", "http")
                    .addHeader("MKAppID", "10");
            // Sent only for a non-default port, e.g. https on 8443 adds "8443" while https on 443
            // adds nothing.
            if (newUrl.port() != HttpUrl.defaultPort(newUrl.scheme())) {
                requestBuilder.addHeader("MKOriginPort", newUrl.port() + "");
            }
            // Matched against the full URL string including path and query, taken before the host
            // swap.
            if (newUrl.url().toString().contains("report.example")) {
                String mkUnionId = KNBWebManager.getEnvironment().getUUID();
                if (!TextUtils.isEmpty(mkUnionId)) {
                    requestBuilder.addHeader("mkunionid", mkUnionId);
                }
            }
            request = requestBuilder.build();
        }
        return chain.proceed(request);
    }
}
