/*
 * Retrofit-style interface that the network service turns into HTTP GET calls returning RxJava
 * observables. One takes a free-form query map for ad positions; the other takes a secretKey query
 * for share info.
 */
package com.drarevel.android.adx.net;

import com.drarevel.android.adx.bean.AdBean;
import com.drarevel.android.adx.bean.ThridPartyShareInfo;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.Query;
import com.sankuai.meituan.retrofit2.http.QueryMap;

import java.util.List;
import java.util.Map;

import rx.Observable;

public interface ADServiceApi {
    /**
     * Beans come back with raw type; ADDataRepository parses each config into a concrete ad class
     * afterwards.
     */
    @GET("https://ad.example/api/position/detail")
    Observable<List<AdBean>> getAdData(@QueryMap Map<String, String> params);

    @GET("https://s.example/link.json")
    Observable<ThridPartyShareInfo> getThirdPartyResponse(@Query("secretKey") String secretKey);
}
