/*
 * Records ad view and click events through the analytics service and pings the ad's monitor URL.
 * The pv and click overloads fill missing movie and cinema ids with 0 and funnel into
 * callAnalyzer, which reads the ad id, material id and content type from the config, builds an
 * event with the view or click bid and event type, logs it, then requests the matching monitor URL
 * if one is set. A null config turns every call into a no-op.
 */
package com.drarevel.android.adx;

import android.content.Context;
import android.text.TextUtils;

import com.drarevel.android.adx.bean.BaseAdConfig;
import com.drarevel.android.adx.bean.Monitor;
import com.drarevel.android.adx.net.MonitorHttpClient;
import com.drarevel.android.service.mge.IAnalyseClient;
import com.drarevel.android.serviceloader.MovieServiceLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * 统一处理热点通的相关请求，提供给各个使用方使用
 *
 */
public class RedianTongAnalyzerClient {

    // advert c id
    public static final String AD_CID = "c_hw1gt8n5";
    // advert view event
    public static final String SHOW_AD = "b_cy70t5em";
    // advert click event
    private static final String CLICK_AD = "b_xmm5sgjk";

    /**
     * Keys of the event's value map; every value is stored as a decimal string built by
     * concatenation with an empty string.
     */
    private static final String POSITION_ID = "positionId";
    private static final String AD_ID = "ad_id";
    private static final String MATERIAL_ID = "materialId";
    private static final String MOVIE_ID = "movie_id";
    private static final String CINEMA_ID = "cinema_id";

    public static void pv(Context context, long positionId, BaseAdConfig adConfig, long movieId, long cinemaId) {
        callAnalyzer(context, positionId, adConfig, movieId, cinemaId, SHOW_AD, "view", false);
    }

    public static void pv(Context context, long positionId, BaseAdConfig adConfig, long movieId) {
        pv(context, positionId, adConfig, movieId, 0);
    }

    public static void pv(Context context, long positionId, BaseAdConfig adConfig) {
        pv(context, positionId, adConfig, 0, 0);
    }

    public static void click(Context context, long positionId, BaseAdConfig adConfig, long movieId, long cinemaId) {
        callAnalyzer(context, positionId, adConfig, movieId, cinemaId, CLICK_AD, "click", true);
    }

    public static void click(Context context, long positionId, BaseAdConfig adConfig, long movieId) {
        click(context, positionId, adConfig, movieId, 0);
    }

    public static void click(Context context, long positionId, BaseAdConfig adConfig) {
        click(context, positionId, adConfig, 0, 0);
    }

    // call analyze service
    private static void callAnalyzer(Context context,
                                     long positionId,
                                     BaseAdConfig adConfig,
                                     long movieId,
                                     long cinemaId,
                                     String bid,
                                     String eventType,
                                     boolean isClick) {
        // A null config skips both the analytics event and the monitor request.
        if (adConfig == null) {
            return;
        }
        long adId = adConfig.adId;
        long materialId = adConfig.materialId;

        // The content type stays 0 when the config carries no content.
        int type = 0;
        if (adConfig.content != null) {
            type = adConfig.content.type;
        }

        IAnalyseClient.MgeBuilder mgeBuilder = new IAnalyseClient.MgeBuilder();
        Map<String, Object> map = new HashMap<>();
        map.put(POSITION_ID, "" + positionId);
        map.put(AD_ID, "" + adId);
        map.put(MATERIAL_ID, "" + materialId);
        map.put("type", "" + type);
        // Ids of 0 or less, which the shorter overloads pass, are left out of the map instead of
        // being sent as "0".
        if (movieId > 0) {
            map.put(MOVIE_ID, "" + movieId);
        }

        if (cinemaId > 0) {
            map.put(CINEMA_ID, "" + cinemaId);
        }

        mgeBuilder.setCid(AD_CID)
                .setBid(bid)
                .setEventType(eventType)
                .setVal(map);

        // The analytics client is looked up through the service loader on every call.
        IAnalyseClient analyseClient = MovieServiceLoader.getService(context, IAnalyseClient.class);

        analyseClient.advancedLogMge(mgeBuilder.build());

        // Clicks use the monitor's click URL and views its view URL; a missing monitor or an empty
        // URL sends nothing, and in either case the analytics event has already been logged.
        if (adConfig.monitor != null && !TextUtils.isEmpty(isClick ? adConfig.monitor.clickUrl : adConfig.monitor.viewUrl)) {
            MonitorHttpClient.getInstance().runTask(isClick ? adConfig.monitor.clickUrl : adConfig.monitor.viewUrl);
        }
    }
}
