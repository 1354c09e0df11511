/*
 * Rewrites each NVNetwork request URL through ServerHostMapping.mapUrl and passes the rebuilt
 * request down the chain. Responses are returned unchanged, and no reverse mapping is applied to
 * them.
 */
package cn.brimelor.mobile.pipiplayer.luacher.net.hostmapping;

import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.RxInterceptor;

import rx.Observable;

/**
 * description: 该类用作扩展，实现NVNetwork框架拦截器
 */
public class NVHostMappingUrlInterceptor implements RxInterceptor {
    private ServerHostMapping mServerHostMapping;

    public NVHostMappingUrlInterceptor(ServerHostMapping serverHostMapping) {
        this.mServerHostMapping = serverHostMapping;
    }

    @Override
    public Observable<Response> intercept(RxChain chain) {
        Request originalRequest = chain.request();

        final String originalUrl = originalRequest.url();
        // When no mapping matches, mappedUrl equals originalUrl, and the request is still rebuilt
        // with it.
        final String mappedUrl = mServerHostMapping.mapUrl(originalUrl);
        Request.Builder newRequest = originalRequest.newBuilder();
        return chain.proceed(newRequest.url(mappedUrl).build());
    }
}
