/*
 * OkHttp interceptor that sets the User-Agent header to the string given at construction, and
 * passes requests through untouched when that string is null or empty.
 */
package cn.brimelor.mobile.pipiplayer.luacher.net.okhttp;

import com.sankuai.model.utils.Strings;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class OkUserAgentInterceptor implements Interceptor {
    private String mUserAgent=null;


    public OkUserAgentInterceptor(String userAgent) {
        mUserAgent = userAgent;
    }


    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        if(!Strings.isEmpty(mUserAgent))
        {
            // header() replaces any existing User-Agent value instead of appending, so the request
            // carries a single value.
            Request requestWithUserAgent = originalRequest.newBuilder()
                    .header("User-Agent", mUserAgent)
                    .build();
            return chain.proceed(requestWithUserAgent);
        }

        return chain.proceed(originalRequest);
    }
}
