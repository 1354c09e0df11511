/*
 * NV interceptor that appends a User-Agent header rebuilt on every request. The value combines
 * screen metrics, OS build fields, app version, and the environment's device id and channel, as
 * "AiMovie /brand-release-product-HxW-dpi-versionName-versionCode-deviceId-channel". Fields
 * containing control or non-ASCII characters are URL-encoded.
 */
package cn.brimelor.mobile.pipiplayer.luacher.net.shark.interceptor;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import cn.brimelor.mobile.pipiplayer.config.BaseConfig;

import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.RxInterceptor;
import com.drarevel.android.service.environment.IEnvironment;
import com.drarevel.android.serviceloader.MovieServiceLoader;

import java.net.URLEncoder;

import rx.Observable;

public class NVUserAgentInterceptor implements RxInterceptor {

    private static final String USER_AGENT = "AiMovie /%s";

    private Context context;

    public NVUserAgentInterceptor(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Height comes before width: a 1080-wide, 1920-tall screen gives "1920x1080". A null device id
     * or channel becomes the text "null" through the + "" concatenation.
     */
    public static final String userAgent(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int w = metrics.widthPixels;
        int h = metrics.heightPixels;
        int deviceDensity = metrics.densityDpi;
        IEnvironment environment = MovieServiceLoader.getService(context.getApplicationContext(), IEnvironment.class);
        String msg = String.format("%s-%s-%s-%dx%d-%d-%s-%d-%s-%s",
                urlEncodeIfNeeded(Build.BRAND),
                urlEncodeIfNeeded(Build.VERSION.RELEASE),
                urlEncodeIfNeeded(Build.PRODUCT),
                h, w, deviceDensity,
                urlEncodeIfNeeded(BaseConfig.versionName),
                BaseConfig.versionCode,
                urlEncodeIfNeeded(environment.getDeviceId() + ""),
                urlEncodeIfNeeded(environment.getChannel() + ""));
        msg = String.format(USER_AGENT, msg);
        return msg;
    }

    /**
     * Returns true for any character at or below 0x1F or at or above 0x7F, that is control
     * characters, DEL and everything beyond ASCII.
     */
    private static boolean containsInvalidChar(String content) {
        final int length = content.length();
        for (int i = 0; i < length; i++) {
            char ch = content.charAt(i);
            if (ch <= 0x1f || ch >= 0x7f)
                return true;
        }
        return false;
    }

    private static String urlEncodeIfNeeded(String str) {
        if (TextUtils.isEmpty(str))
            return str;
        // Strings that are pure printable ASCII are returned as they are, spaces included.
        // Otherwise the whole string is encoded with the platform default charset, and spaces
        // become "+".
        return containsInvalidChar(str) ? URLEncoder.encode(str) : str;
    }

    @Override
    public Observable<Response> intercept(RxChain chain) {

        // addHeaders appends, and userAgent is recomputed on every request.
        return chain.proceed(chain.request().newBuilder().addHeaders("User-Agent", userAgent(context)).build());
    }
}
