/*
 * Declares the HTTP shape of the three little-video calls for a Retrofit-style client. The detail
 * request puts the video id in the path and the channel and user in the query string. Liking and
 * unliking use the same path and differ only by method: POST with a form field versus DELETE with
 * a query parameter.
 */
package com.drarevel.android.presentation.littlevideo.api;

import com.drarevel.android.presentation.littlevideo.modle.LittleVideoData;
import com.drarevel.android.presentation.littlevideo.modle.SuccessBean;
import com.sankuai.meituan.retrofit2.http.DELETE;
import com.sankuai.meituan.retrofit2.http.Field;
import com.sankuai.meituan.retrofit2.http.FormUrlEncoded;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.Path;
import com.sankuai.meituan.retrofit2.http.Query;

import rx.Observable;

public interface PgcContentApi {

    /**
     * 小视频播放接口
     *
     * @param videoId
     * @param channelId
     * @param userId
     * @return
     */
    @GET("mmdb/movie/video/feed/{videoId}.json")
    Observable<LittleVideoData> getVideoInfo(@Path("videoId") long videoId, @Query("feedChannelId") int channelId,
                                             @Query("userId") long userId);

    /**
     * 小视频点赞接口
     *
     * @param videoId
     * @return
     */
    @FormUrlEncoded
    @POST("review/pgc/video/approve.json")
    Observable<SuccessBean> postVideoApprove(@Field("videoId") long videoId);

    /**
     * 小视频取消点赞接口
     *
     * @param videoId
     * @return
     */
    @DELETE("review/pgc/video/approve.json")
    Observable<SuccessBean> deleteVideoApprove(@Query("videoId") long videoId);

}
