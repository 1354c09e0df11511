/*
 * Retrofit raw call factory that decorates each request and then delegates it to the wrapped NV
 * network call factory. get() fills missing token and Content-Type headers, adds dfpId, and
 * appends analytics parameters to non-image URLs. It then either strips an IgnoreFingerPrint=true
 * marker, or adds a fingerprint field to POST form bodies and signature headers when
 * needAuthorization is "true". Each step rebuilds the request through newBuilder, and any
 * exception stops further decoration but still delegates the request built so far.
 */
package cn.brimelor.mobile.pipiplayer.luacher.net.shark;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import cn.brimelor.mobile.pipiplayer.config.BaseConfig;
import cn.brimelor.mobile.pipiplayer.luacher.net.shark.interceptor.UrlParamAppandUtils;
import cn.brimelor.mobile.pipiplayer.utils.ApiUtils;

import com.drarevel.android.service.login.ILoginSession;
import com.drarevel.android.serviceloader.MovieServiceLoader;
import com.sankuai.meituan.retrofit2.FormBody;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.callfactory.nvnetwork.NVNetworkCallFactory;
import com.sankuai.meituan.retrofit2.raw.RawCall;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.Map;
import java.util.TreeMap;

import okio.Buffer;

public class MovieCallFactory implements RawCall.Factory {

    /**
     * Callers set this header to "true" to ask for signature headers; the header is removed once
     * those headers are added.
     */
    public static final String NEED_AUTHORIZATION = "needAuthorization";

    private final RawCall.Factory mRawCallFactory;

    /**
     * Obtained from the service loader; when it is null, the token fill and the signature step are
     * both skipped.
     */
    private final ILoginSession accoutService;

    private final Context mContext;

    public MovieCallFactory(Context context, NVNetworkCallFactory factory) {
        this.mContext = context;
        this.accoutService = MovieServiceLoader.getService(context.getApplicationContext(), ILoginSession.class);
        this.mRawCallFactory = factory;
    }


    private static final String TOKEN = "token";
    private static final String FINGERPRINT = "fingerprint";

    private static final String FORM_URL_ENCODED = "application/x-www-form-urlencoded";
    private static final String CONTENT_TYPE = "Content-Type";
    private static final String METHOD_POST = "POST";
    private static final String METHOD_PUT = "PUT";

    @Override
    public RawCall get(Request request) {
        try {

            //token: 用户态token
            if (TextUtils.isEmpty(request.header(TOKEN))) {
                if (accoutService != null) {
                    request = request.newBuilder().addHeader(TOKEN, accoutService.getToken()).build();
                }
            }

            // Defaults the request to form-urlencoded; addFingerPrint rewrites the body only when
            // the Content-Type header is empty or form-urlencoded.
            if (!request.headers().contains(CONTENT_TYPE)) {
                request = request.newBuilder().addHeader(CONTENT_TYPE, FORM_URL_ENCODED).build();
            }

            // addHeader appends, so a request that already carried dfpId ends up with two values.
            request = request.newBuilder().addHeader("dfpId", BaseConfig.getDfpId()).build();


            String url = request.url();
            if (needAppendAnalyze(request.url())) {
                url = UrlParamAppandUtils.appendAnalyzeParams(mContext,url);

                request = request.newBuilder()
                        .url(url)
                        .build();
            }


            // Only the exact string "true" skips both the fingerprint step and the signature step;
            // any other value goes to the else branch.
            if ("true".equals(request.header("IgnoreFingerPrint"))) {
                //忽略掉设备指纹校验
                request = request.newBuilder().removeHeader("IgnoreFingerPrint").build();
            } else {
                if (METHOD_POST.equalsIgnoreCase(request.method())
                        ) {
                    //设备指纹(校验)
                    request = addFingerPrint(request);
                }

                //以signature方式鉴权
                boolean require = Boolean.valueOf(request.header(NEED_AUTHORIZATION));
                if (require) {
                    if (accoutService != null) {
                        Request.Builder builder = request.newBuilder();
                        builder.addHeader("Accept-Charset", "utf-8");
                        // The body is read as UTF-8 and then URL-decoded, so the signature is
                        // computed over decoded text. For example "a=1%262" becomes "a=1&2".
                        String body = getBodyString(request.body());
                        if (!TextUtils.isEmpty(body)) {
                            body = URLDecoder.decode(body, "UTF-8");
                        }
                        for (Pair pair : ApiUtils.getHeaderPairs(accoutService.getToken(), body, request.method())) {
                            builder.addHeader((String) pair.first, (String) pair.second);
                        }
                        builder.removeHeader(NEED_AUTHORIZATION);
                        request = builder.build();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached even after an exception, so the wrapped factory always receives a request.
        return mRawCallFactory.get(request);
    }


    private boolean needAppendAnalyze(String newUrl) {
        if (newUrl.contains(".meituan.net"))   //过滤图片请求host
            return false;


        int index = newUrl.lastIndexOf(".");
        if (index >= 0) {
            String param = newUrl.substring(index).toLowerCase();
            //过滤图片后缀
            if (param.equals(".jpg") || param.equals(".png")||param.equals(".gif")||param.equals(".webp")) {
                return false;
            }
            return true;
        }
        return true;
    }

    /**
     * Serializes the body into an okio buffer and reads it back as UTF-8. A null body yields "",
     * so callers can split the result without a null check.
     */
    private String getBodyString(RequestBody body) throws IOException {
        if (body == null) {
            return "";
        }
        Buffer buffer = new Buffer();
        body.writeTo(buffer.outputStream());
        return buffer.readUtf8();
    }

    /**
     * Returns the request unchanged in three cases: no fingerprint is configured, the body has a
     * non-form content type, or the Content-Type header names another type. A body with no content
     * type and a length of at most 0 is treated as absent.
     */
    private Request addFingerPrint(Request request) throws IOException {
        String mtguard_fingerprint = BaseConfig.mtguard_fingerprint;

        if (TextUtils.isEmpty(mtguard_fingerprint)) {
            return request;
        }

        RequestBody requestBody = request.body();

        if (requestBody != null && TextUtils.isEmpty(requestBody.contentType()) && requestBody.contentLength() <= 0) {
            requestBody = null;
        }

        if (requestBody != null && !FORM_URL_ENCODED.equalsIgnoreCase(requestBody.contentType())) {
            return request;
        }

        String oldContentType = request.header(CONTENT_TYPE);
        if (!TextUtils.isEmpty(oldContentType) && !FORM_URL_ENCODED.equalsIgnoreCase(oldContentType)) {
            return request;
        }

        // TreeMap orders the rebuilt form by key. The fingerprint is put first, so a body field
        // named "fingerprint" overwrites it.
        Map<String, String> map = new TreeMap<String, String>();
        //添加指纹参数
        map.put(FINGERPRINT, mtguard_fingerprint);

        String body = getBodyString(requestBody);
        // Each pair is split on "=". For example "b=2&c&=x&d=1=2" gives b=2 and c="". "=x" has an
        // empty key and is dropped, and "d=1=2" has three parts and is dropped. The map also holds
        // the fingerprint.
        String[] keyvalues = body.split("&");
        for (String str : keyvalues) {
            if (TextUtils.isEmpty(str)) {
                continue;
            }

            String[] kv = str.split("=");
            if (kv != null && kv.length == 2) {
                if (!TextUtils.isEmpty(kv[0]) && !TextUtils.isEmpty(kv[1])) {
                    map.put(URLDecoder.decode(kv[0], "UTF_8"), URLDecoder.decode(kv[1], "UTF_8"));
                }
            } else if (kv != null && kv.length == 1) {
                if (!TextUtils.isEmpty(kv[0]))
                    map.put(URLDecoder.decode(kv[0], "UTF_8"), "");

            }
        }

        FormBody.Builder formBuilder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            formBuilder.add(entry.getKey(), entry.getValue());
        }

        Request.Builder requestBuilder = request.newBuilder();
        // The header is set only when none existed; an existing form-urlencoded header is left as
        // it is.
        if (TextUtils.isEmpty(oldContentType)) {
            //removeHeader是因为addHeader在追加时,会出现多个Content-type
            requestBuilder.removeHeader(CONTENT_TYPE);
            requestBuilder.addHeader(CONTENT_TYPE, FORM_URL_ENCODED);
        }
        // FormBody re-encodes every key and value, so the new body is the sorted, re-encoded form
        // of the merged map.
        requestBuilder.body(formBuilder.build());

        return requestBuilder.build();
    }

}
