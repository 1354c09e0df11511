/*
 * Collects the query parameters for an ad request. newBuilder stores the position id and device
 * facts once. build adds channel, uuid, user id and city from the environment and login services
 * and wraps the map in an Observable. build can run more than once; it rewrites the dynamic keys
 * in the same map it emitted before.
 */
package com.drarevel.android.adx.net;

import android.content.Context;

import com.drarevel.android.adx.AdvertIdPropertyHelper;
import com.drarevel.android.adx.util.EnvUtils;
import com.drarevel.android.service.environment.IEnvironment;
import com.drarevel.android.service.login.ILoginSession;
import com.drarevel.android.serviceloader.MovieServiceLoader;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;

public class ParamsBuilder {

    private Map<String, String> params = new HashMap<>();

    /**
     * The application context is kept so that build can look up services later.
     */
    private Context context;

    private ParamsBuilder() {

    }

    /**
     * Resolves a named key to a position id through AdvertIdPropertyHelper, then delegates to the
     * id overload.
     */
    public static ParamsBuilder newBuilder(Context context, String key) {
        return newBuilder(context, AdvertIdPropertyHelper.getInstance(context).getAdvertIdByKey(key));
    }

    /**
     * The id is sent as its decimal string, so 1024 becomes "1024". The application context is
     * stored for build.
     */
    public static ParamsBuilder newBuilder(Context context, long position) {
        ParamsBuilder paramsBuilder = new ParamsBuilder();
        paramsBuilder.params.put("positionIds", position + "");
        paramsBuilder.context = context.getApplicationContext();
        paramsBuilder.initStaticParams(context);
        return paramsBuilder;
    }

    /**
     * These are optional filters. Calling a setter again overwrites the earlier value, since map
     * keys are unique.
     */
    public ParamsBuilder setMovieId(long movieId) {
        params.put("movieId", movieId + "");
        return this;
    }

    public ParamsBuilder setCinemaId(long cinemaId) {
        params.put("cinemaId", cinemaId + "");
        return this;
    }

    /**
     * Device facts are read once at creation. Screen size comes from the display metrics in pixels
     * for the orientation at that moment, so a 1080 by 1920 portrait screen gives screenWidth
     * "1080" and screenHeight "1920".
     */
    private void initStaticParams(Context context) {
        params.put("clientType", "android");
        params.put("version_name", EnvUtils.getVersionName(context));
        params.put("phoneModel", "android");
        params.put("screenHeight", context.getResources().getDisplayMetrics().heightPixels + "");
        params.put("screenWidth", context.getResources().getDisplayMetrics().widthPixels + "");
        params.put("os", "android");
        params.put("imei", EnvUtils.getImei(context));
        params.put("androidid", EnvUtils.getAndroidId(context));
        params.put("mac", EnvUtils.getMacFromHardware());
    }

    /**
     * Looked up on each build call, so values such as the user id are current at build time rather
     * than at builder creation.
     */
    private void initDynamicParams(Context context) {
        IEnvironment environment = MovieServiceLoader.getService(context, IEnvironment.class);
        ILoginSession loginSession = MovieServiceLoader.getService(context, ILoginSession.class);
        params.put("channelId", environment.getChannelId() + "");
        params.put("uuid", environment.getUuid());
        params.put("userid", loginSession.getUserId() + "");
        params.put("ci", environment.getCityId());
    }

    /**
     * Adds the dynamic params, then emits the map as a single item. The lookup happens here, not
     * on subscription.
     */
    public Observable<Map<String, String>> build() {
        initDynamicParams(context);
        return Observable.just(params);
    }
}
