/*
 * Declares the wish and follow endpoints that PgcVideoDataRepository calls through the net
 * service. Wishing and cancelling share one path and are told apart by POST versus DELETE. The
 * follow call sends the celebrity id twice, once in the path and once as a form field, together
 * with a token field and a needAuthorization header set from a boolean.
 */
package com.drarevel.android.presentation.pgc.api;

import com.drarevel.android.presentation.pgc.modle.DoWishResult;
import com.drarevel.android.presentation.pgc.modle.StateWrap;
import com.sankuai.meituan.retrofit2.http.DELETE;
import com.sankuai.meituan.retrofit2.http.Field;
import com.sankuai.meituan.retrofit2.http.FormUrlEncoded;
import com.sankuai.meituan.retrofit2.http.Header;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.Path;
import com.sankuai.meituan.retrofit2.http.Query;

import rx.Observable;

public interface ServicePgc {
    String SNS = "sns";
    String MMDB = "mmdb";

    /**
     * 想看
     */
    @FormUrlEncoded
    @POST("mmdb/v1/wish.json")
    Observable<DoWishResult> doMovieWish(@Field("movieId") long id);

    /**
     * 取消想看
     */
    @DELETE("mmdb/v1/wish.json")
    Observable<DoWishResult> cancelMovieWish(@Query("movieId") long id);

    /**
     * 关注
     */
    @POST("mmdb/user/follow/{celebrityId}/changed/state.json")
    @FormUrlEncoded
    Observable<StateWrap> doActorFollow(@Path("celebrityId") long pathId, @Field("celebrityId") long celebrityId, @Field("token") String token, @Header("needAuthorization") boolean need);
}
