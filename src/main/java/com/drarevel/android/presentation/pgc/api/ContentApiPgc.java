/*
 * Declares the HTTP endpoints behind ApiProxyPgc, each returning an rx Observable of the parsed
 * response body. Approval uses one path for both actions: POST adds it with videoId as a form
 * field, and DELETE removes it with videoId as a query parameter.
 */
package com.drarevel.android.presentation.pgc.api;

import com.drarevel.android.presentation.pgc.modle.PgcVideoData;
import com.drarevel.android.presentation.pgc.modle.PgcVideoRelatedDataVO;
import com.drarevel.android.presentation.pgc.modle.SuccessBean;
import com.sankuai.meituan.retrofit2.http.DELETE;
import com.sankuai.meituan.retrofit2.http.Field;
import com.sankuai.meituan.retrofit2.http.FormUrlEncoded;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.Path;
import com.sankuai.meituan.retrofit2.http.Query;

import rx.Observable;

public interface ContentApiPgc {

    /**
     * videoId fills the {videoId} path segment, and userId is sent as a query parameter.
     */
    @GET("mmdb/movie/video/feed/{videoId}.json")
    Observable<PgcVideoData> getVideoInfo(@Path("videoId") long videoId, @Query("userId") long userId);

    @FormUrlEncoded
    @POST("review/pgc/video/approve.json")
    Observable<SuccessBean> postVideoApprove(@Field("videoId") long videoId);

    @DELETE("review/pgc/video/approve.json")
    Observable<SuccessBean> deleteVideoApprove(@Query("videoId") long videoId);

    @GET("mmdb/pgc/video/related.json")
    Observable<PgcVideoRelatedDataVO> getVideoRelated(@Query("videoId") long videoId);
}
