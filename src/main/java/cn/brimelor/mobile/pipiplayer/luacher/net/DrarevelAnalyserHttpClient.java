/*
 * Lazily builds one Apache-style HttpClient over an OkHttpClient configured here and caches it in
 * a static field. It installs the shared cookie handler, three network interceptors and the user
 * agent from the inherited userAgent(). Unlike DrarevelOkHttpClient, it sets no protocol list,
 * certificate pin or host-mapping interceptor, and it keeps OkHttp's default redirect handling.
 */
package cn.brimelor.mobile.pipiplayer.luacher.net;

import cn.brimelor.mobile.pipiplayer.PipiApp;
import cn.brimelor.mobile.pipiplayer.luacher.net.okhttp.OkRequestParamsInterceptor;
import cn.brimelor.mobile.pipiplayer.luacher.net.okhttp.OkUserAgentInterceptor;

import com.meituan.android.common.candy.OkCandyInterceptor;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.apache.OkApacheClient;

import java.net.CookieManager;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.apache.http.client.HttpClient;

/**
 * Apache-style client over its own OkHttpClient with 60-second connect, write and read timeouts.
 * Cookies are shared with the other clients through DrarevelCookieManager.
 */
public class DrarevelAnalyserHttpClient extends DrarevelHttpClientAgent {

    private static volatile HttpClient instance;

    private DrarevelAnalyserHttpClient() {
    }

    public static HttpClient getInstance() {
        if (instance == null) {

            CookieManager cookieManager = DrarevelCookieManager.getInstance();
            OkHttpClient okHttpClient = new OkHttpClient();
            okHttpClient.setCookieHandler(cookieManager);

            okHttpClient.setConnectTimeout(60, TimeUnit.SECONDS);
            okHttpClient.setWriteTimeout(60, TimeUnit.SECONDS);
            okHttpClient.setReadTimeout(60, TimeUnit.SECONDS);

            // Network interceptors run in list order on each network request. The user agent
            // string is computed once here, so later changes to BaseConfig do not reach this
            // client.
            okHttpClient.networkInterceptors().addAll(Arrays.<Interceptor>asList(
                    new OkRequestParamsInterceptor(PipiApp.getContext()),
                    new OkUserAgentInterceptor(userAgent()),
                    new OkCandyInterceptor(PipiApp.getContext())));
            // The volatile field is assigned only after every setting above is applied, so a
            // reader never sees a half-configured client.
            instance = new OkApacheClient(okHttpClient);
        }
        return instance;
    }

}
