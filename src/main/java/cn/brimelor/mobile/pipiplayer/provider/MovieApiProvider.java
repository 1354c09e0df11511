/*
 * Maps symbolic service keys to base addresses for the network layer. get picks the debug or
 * release table from MovieUtils.isUnPublishedVersion(), and because the debug path calls straight
 * into the release table, both builds currently return the same addresses. A null or unlisted key
 * throws IllegalArgumentException rather than returning null, so every key a caller uses must
 * appear in the switch. The instance comes from a holder class and is created on the first call to
 * getInstance.
 */
package cn.brimelor.mobile.pipiplayer.provider;

import android.app.Application;

import cn.brimelor.mobile.pipiplayer.utils.MovieUtils;

import com.sankuai.model.ApiProvider;

public class MovieApiProvider implements ApiProvider {

    private static Application application;

    private MovieApiProvider() {
    }

    public static MovieApiProvider getInstance(Application context) {
        // Each call overwrites the static field with the latest argument, and all callers still
        // get the same instance.
        MovieApiProvider.application = context;
        return MovieApiProviderHolder.INSTANCE;
    }

    @Override
    public String get(String key) {
        if (MovieUtils.isUnPublishedVersion()) {
            return getDebugApi(key);
        } else {
            return getReleaseApi(key);
        }
    }

    private String getReleaseApi(String key) {
        // A switch on a null String throws NullPointerException, so this check makes null fail
        // with the same exception as an unknown key.
        if (key == null) {
            throw new IllegalArgumentException("Unknown drarevel address,please check input value");
        }
        // Keys must match exactly, including case: "trade" returns its address, while "Trade"
        // reaches the default branch and throws.
        switch (key) {
            case "drarevel":
                return "https://api.drarevel.com/dianying";
            case "drarevel_new":
                return "https://api.drarevel.com";
            case "drarevel_sns":
                return "https://api.drarevel.com/sns";
            case "drarevel_common":
                return "https://api.drarevel.com/common";
            case "drarevel_message_center":
                return "https://api.drarevel.com/mc";
            case "drarevel_show":
                return "https://api.drarevel.com/show";
            case "drarevel_seat":
                return "https://api.drarevel.com/seat";
            case "drarevel_order":
                return "https://api.drarevel.com/order";
            case "drarevel_mmdb":
                return "https://api.drarevel.com/mmdb";
            case "drarevel_review":
                return "https://api.drarevel.com/review";
            case "drarevel_cinema":
                return "https://api.drarevel.com/cinema";
            case "drarevel_orderquery":
                return "https://api.drarevel.com/orderquery";
            case "drarevel_sale":
                return "https://api.drarevel.com/sale";
            case "drarevel_mallpro":
                return "https://api.drarevel.com/mallpro";
            case "trade":
                return "https://api.drarevel.com/trade";
            case "drarevel_coupon":
                return "https://api.drarevel.com/coupon";
            case "rpc":
                return "https://rpc.meituan.com/api/mobilerpc";
            case "combo":
                return "http://api.mobile.meituan.com/combo/v2/combo.json";
            case "open":
                return "https://open.meituan.com";
            case "group":
                return "https://api.mobile.meituan.com/group";
            case "feedback":
                return "https://api.mobile.meituan.com/feedback";
            case "pay":
                return "https://pay.drarevel.com";
            case "login":
                return "https://passport.meituan.com/api/v3/account/login";
            case "oauth_login":
                return "https://passport.meituan.com/api/v4/account/connect";
            case "drarevel_oauth_login":
                return "https://api.meituan.com/sns/user/account/connect?__vhost=api.drarevel.com";
            case "oauth_bind":
                return "https://open.meituan.com/user/v1/bindthird";
            case "oauth_unbind":
                return "https://open.meituan.com/user/v1/unbindthird";
            case "oauth_info":
                return "https://open.meituan.com/user/v1/thirdinfo";
            case "captcha":
                return "https://www.meituan.com/account/appcaptcha";
            case "meituan":
                return "https://api.mobile.meituan.com";
            case "group_config":
                return "https://apimobile.meituan.com/config";
            default:
                throw new IllegalArgumentException("Unknown drarevel address,please check input value");
        }
    }

    private String getDebugApi(String key) {
        // Adding separate debug addresses means changing this method; for now it returns exactly
        // what the release table gives.
        return getReleaseApi(key);
    }

    /**
     * The JVM initializes this class only on first access, which makes creating the instance lazy
     * and safe across threads.
     */
    private static final class MovieApiProviderHolder {
        private static final MovieApiProvider INSTANCE = new MovieApiProvider();
    }

}
