package cn.brimelor.mobile.pipiplayer.luacher.net.hostmapping;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * OkHttp counterpart of NVHostMappingUrlInterceptor: sends each request to the URL that
 * ServerHostMapping.mapUrl gives.
 */
public class HostMappingUrlInterceptor implements Interceptor {
    private ServerHostMapping mServerHostMapping;

    public HostMappingUrlInterceptor(ServerHostMapping serverHostMapping) {
        this.mServerHostMapping = serverHostMapping;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        String mappedUrl = mServerHostMapping.mapUrl(originalRequest.urlString());
        return chain.proceed(originalRequest.newBuilder().url(mappedUrl).build());
    }
}
