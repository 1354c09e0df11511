/*
 * NV interceptor that adds signature headers when the require_signature_verification header reads
 * "true" and a login service is available. The header pairs come from
 * ApiUtils.getVerificationHeaderPair, using the token, the method and the request's User-Agent.
 * The request always proceeds, and any exception is printed.
 */
package cn.brimelor.mobile.pipiplayer.luacher.net.shark.interceptor;

import android.content.Context;
import android.util.Pair;

import cn.brimelor.mobile.pipiplayer.utils.ApiUtils;

import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.RxInterceptor;
import com.drarevel.android.service.login.ILoginSession;
import com.drarevel.android.serviceloader.MovieServiceLoader;

import rx.Observable;

/**
 * 鉴权拦截器
 */
public class MovieSignatureVerificationInterceptor implements RxInterceptor {

    /**
     * Parsed with Boolean.valueOf, so only "true" in any letter case turns signing on.
     */
    public static final String REQUIRE_SIGNATURE_VERIFICATION = "require_signature_verification";

    private Context context;
    private ILoginSession accountService;

    public MovieSignatureVerificationInterceptor(Context context) {
        this.context = context.getApplicationContext();
        accountService = MovieServiceLoader.getService(context.getApplicationContext(), ILoginSession.class);
    }

    @Override
    public Observable<Response> intercept(RxChain chain) {
        Request request = chain.request();
        try {
            if (Boolean.valueOf(request.headers().get(REQUIRE_SIGNATURE_VERIFICATION)) &&
                    accountService != null) {

                Request.Builder builder = request.newBuilder();
                builder.addHeaders("Accept-Charset", "utf-8");

                // Reads the User-Agent already on the request; the factory adds
                // NVUserAgentInterceptor ahead of this interceptor so that a value is present.
                String userAgent = request.headers().get("User-Agent");

                for (Pair pair : ApiUtils.getVerificationHeaderPair(accountService.getToken(), request.method(), userAgent)) {
                    builder.addHeaders((String) pair.first, (String) pair.second);
                }

                request = builder.build();
                // Takes the marker out of the built request's header map after the signature
                // headers are added.
                request.headers().remove(REQUIRE_SIGNATURE_VERIFICATION);


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return chain.proceed(request);
    }
}
