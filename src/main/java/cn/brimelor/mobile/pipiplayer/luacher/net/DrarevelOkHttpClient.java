/*
 * Lazily builds the single shared OkHttpClient that DrarevelHttpClient wraps. It sets the protocol
 * list, shared cookies, a 20-second connect timeout and 60-second read and write timeouts, and
 * turns off redirect following. It adds the user-agent and version-1.1 candy network interceptors,
 * then the certificate pin. Last, it adds a host-mapping application interceptor, so request URLs
 * are rewritten through ServerHostMapping before a connection is chosen.
 */
package cn.brimelor.mobile.pipiplayer.luacher.net;

import android.content.Context;

import cn.brimelor.mobile.pipiplayer.PipiApp;
import cn.brimelor.mobile.pipiplayer.luacher.net.okhttp.OkUserAgentInterceptor;

import com.meituan.android.common.candy.CandyVersion;
import com.meituan.android.common.candy.OkCandyInterceptor;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;

import java.net.CookieManager;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public class DrarevelOkHttpClient extends DrarevelHttpClientAgent {

    private static OkHttpClient instance;

    private DrarevelOkHttpClient() {}

    public static OkHttpClient getInstance() {
        if (instance == null) {

            CookieManager cookieManager = DrarevelCookieManager.getInstance();
            OkHttpClient okHttpClient = setProtocols(new OkHttpClient());
            okHttpClient.setCookieHandler(cookieManager);

            okHttpClient.setConnectTimeout(20, TimeUnit.SECONDS);
            okHttpClient.setWriteTimeout(60, TimeUnit.SECONDS);
            okHttpClient.setReadTimeout(60, TimeUnit.SECONDS);
            // With redirects off, 3xx responses are returned to the caller rather than followed.
            okHttpClient.setFollowRedirects(false);
            okHttpClient.networkInterceptors().addAll(Arrays.<Interceptor>asList(
                    new OkUserAgentInterceptor(userAgent()), createOkCandy(PipiApp.getContext())
            ));
            // configurePublicKeyPinning returns the client it was given, so pinnedClient and
            // okHttpClient are the same object.
            OkHttpClient pinnedClient = configurePublicKeyPinning(okHttpClient);

            // Added through interceptors() rather than networkInterceptors(). It therefore runs
            // once per call, before the network interceptors, and its rewritten URL decides which
            // host is contacted.
            Interceptor hostMappingInterceptor = HostMappingInterceptorProvider.getHostMappingInterceptor();
            if (hostMappingInterceptor != null) {
                pinnedClient.interceptors().add(hostMappingInterceptor);
            }
            instance = pinnedClient;
        }

        return instance;
    }

    private static OkCandyInterceptor createOkCandy(Context context) {
        OkCandyInterceptor okCandy = new OkCandyInterceptor(context);
        // Unlike the analyser client's candy interceptor, this one is set to version 1.1 before
        // use.
        okCandy.setVersion(CandyVersion.Ver1_1);
        return okCandy;
    }
}
