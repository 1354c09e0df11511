/*
 * Builds a request URL carrying common tracking and device query parameters. appendCommonParams
 * parses the URL once, then adds each parameter through appendQueryParameterIfEmpty. That helper
 * checks the parsed original but writes to a builder, so a value already present in the incoming
 * URL wins. Values come from the IEnvironment service, BaseConfig, ReferManager and the network
 * type, with small helpers deriving single values.
 */
package cn.brimelor.mobile.pipiplayer.luacher.net.shark.interceptor;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import cn.brimelor.mobile.pipiplayer.config.BaseConfig;
import cn.brimelor.mobile.pipiplayer.manager.ReferManager;
import cn.brimelor.mobile.pipiplayer.utils.MovieUtils;

import com.drarevel.android.service.environment.IEnvironment;
import com.drarevel.android.serviceloader.MovieServiceLoader;

import java.util.UUID;

public class UrlParamAppandUtils {


    public static String appendAnalyzeParams(Context context, String url) {
        return appendCommonParams(context, url, true);
    }

    public static String appendCommonParams(Context context, String url, boolean hasLocation) {
        context = context.getApplicationContext();
        Uri orignUri = Uri.parse(url);
        Uri.Builder builder = orignUri.buildUpon();

        appendQueryParameterIfEmpty(orignUri, builder, "utm_campaign", getUtmCampaign(context));
        IEnvironment env = MovieServiceLoader.getService(context, IEnvironment.class);

        appendQueryParameterIfEmpty(orignUri, builder, "movieBundleVersion", String.valueOf(BaseConfig.versionCode));
        appendQueryParameterIfEmpty(orignUri, builder, "utm_source", String.valueOf(env.getChannel()));
        appendQueryParameterIfEmpty(orignUri, builder, "utm_medium", "android");
        appendQueryParameterIfEmpty(orignUri, builder, "utm_term", BaseConfig.versionName);
        appendQueryParameterIfEmpty(orignUri, builder, "utm_content", String.valueOf(env.getDeviceId()));
        appendQueryParameterIfEmpty(orignUri, builder, "ci", String.valueOf(env.getCityId()));
        appendQueryParameterIfEmpty(orignUri, builder, "net", String.valueOf(getNetValue()));
        appendQueryParameterIfEmpty(orignUri, builder, "dModel", env.getDeviceModel());
        appendQueryParameterIfEmpty(orignUri, builder, "uuid", getUUID(context));
        appendQueryParameterIfEmpty(orignUri, builder, "channelId", String.valueOf(3));


        // Latitude, longitude and a fresh trace id are added only when hasLocation is true, as
        // appendAnalyzeParams requests.
        if (hasLocation) {
            appendQueryParameterIfEmpty(orignUri, builder, "lat", String.valueOf(env.getLat()));
            appendQueryParameterIfEmpty(orignUri, builder, "lng", String.valueOf(env.getLng()));
            appendQueryParameterIfEmpty(orignUri, builder, "__reqTraceID", String.valueOf(getMTTrace()));
        }
        // This is a substring match on the whole URL, so "combo.json" anywhere, query included,
        // drops the refer parameter.
        if (!url.contains("combo.json")) {
            appendQueryParameterIfEmpty(orignUri, builder, "refer", ReferManager.get().getRefer());
        }
        appendQueryParameterIfEmpty(orignUri, builder, "version_name", BaseConfig.versionName);
        return builder.build().toString();
    }

    public static void appendQueryParameterIfEmpty(Uri orignUri,
                                                   Uri.Builder appendBuilder, String name, String value) {
        // A parameter that is present but empty counts as missing. For "?ci=", the builder still
        // holds the original query and gets a second entry, giving "ci=&ci=<id>".
        if (TextUtils.isEmpty(orignUri.getQueryParameter(name))) {
            appendBuilder.appendQueryParameter(name, value);
        }
    }

    public static String getUtmCampaign(Context context) {
        context = context.getApplicationContext();
        final IEnvironment env = MovieServiceLoader.getService(context, IEnvironment.class);
        // With launch "1", stid "0" and login type "2" the result is "AmovieB1C0D2"; a null field
        // is printed as "null".
        return String.format("A%sB%sC%sD%s", "movie", env.getLaunch(), env.getMovieStid(),
                env.getLoginType());
    }

    public static String getUUID(Context context) {
        return BaseConfig.uuid;
    }

    public static long getMTTrace() {
        // XORs the two 64-bit halves of a random UUID into one long, so each call gives a new
        // value that may be negative.
        UUID uuid = UUID.randomUUID();
        return uuid.getLeastSignificantBits() ^ uuid.getMostSignificantBits();
    }

    /**
     * Maps NET_NONE to 0, NET_MOBILE to 1, and every other network type to 2.
     */
    private static int getNetValue() {
        int netWorkType = MovieUtils.getNetWorkType();
        switch (netWorkType) {
            case MovieUtils.NET_NONE:
                return 0;
            case MovieUtils.NET_MOBILE:
                return 1;
            default:
                break;
        }
        return 2;
    }

}
