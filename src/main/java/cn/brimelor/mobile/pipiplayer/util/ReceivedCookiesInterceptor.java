package cn.brimelor.mobile.pipiplayer.util;

import android.content.Context;

import java.io.IOException;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * 保存服务器返回的登录 cookie
 */
public class ReceivedCookiesInterceptor implements Interceptor {

    private final Context context;

    public ReceivedCookiesInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        List<String> cookies = response.headers("Set-Cookie");
        if (!cookies.isEmpty()) {
            SPUtils.put(context, SPUtils.cookie, StringUtils.subString(cookies.get(0)));
        }
        return response;
    }
}
