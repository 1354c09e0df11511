/*
 * OkHttp interceptor that adjusts each outgoing request before passing it on. For POST and DELETE
 * it adds an empty "token" header when none is present. For URLs that needAppendAnalyze accepts,
 * it rewrites the URL through UrlParamAppandUtils.appendAnalyzeParams. Any exception during these
 * edits is printed, and the request as modified so far still proceeds.
 */
package cn.brimelor.mobile.pipiplayer.luacher.net.okhttp;

import android.content.Context;
import android.text.TextUtils;

import cn.brimelor.mobile.pipiplayer.luacher.net.shark.interceptor.UrlParamAppandUtils;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class OkRequestParamsInterceptor implements Interceptor {

    /**
     * Handed to appendAnalyzeParams as it was given; it is not converted to the application
     * context here.
     */
    private Context mContext;

    public OkRequestParamsInterceptor(Context context) {
        mContext = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request obj = chain.request();

        try {

            String newUrl = obj.urlString();


            // The method comparison is case-sensitive, so only the exact upper-case names get the
            // token header.
            if ((obj.method().equals("POST") || obj.method().equals("DELETE"))) {
                if (TextUtils.isEmpty(obj.headers().get("token"))) {
                    obj = obj.newBuilder()
                            .addHeader("token", "")
                            .build();
                }
            }

            // The decision uses the URL string read before any header edits; the token step never
            // changes the URL.
            if (needAppendAnalyze(newUrl)) {
                newUrl = UrlParamAppandUtils.appendAnalyzeParams(mContext, newUrl);

                obj = obj.newBuilder()
                        .url(newUrl)
                        .build();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Sits outside the try, so a failure in the rewrites never drops the call; IOExceptions
        // thrown by proceed still propagate.
        return chain.proceed(obj);
    }

    /**
     * Returns false for the filtered image host, or when the text from the last dot on is exactly
     * .jpg, .png, .gif or .webp (case-insensitive). For example ".../a.PNG" gives ".png" and
     * returns false, while ".../a.png?x=1" gives ".png?x=1" and returns true.
     */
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

}
