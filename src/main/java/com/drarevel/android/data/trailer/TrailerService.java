/*
 * Declares the HTTP endpoints for trailers, trailer comments, wishes and play counts as
 * Retrofit-style annotated methods returning RxJava observables. Paths are relative to the
 * service's base URL and, apart from secondPointer, begin with the mmdb prefix. Form-encoded
 * methods send their Field values in the request body; the rest send their parameters in the path
 * and query string.
 */
package com.drarevel.android.data.trailer;

import com.drarevel.android.data.trailer.models.DoWishResult;
import com.drarevel.android.data.trailer.models.TrailerCommentWrap;
import com.drarevel.android.data.trailer.models.TrailerWrapper;
import com.drarevel.android.domain.trailer.models.SimpleMovie;
import com.drarevel.android.domain.trailer.models.SuccessWrap;
import com.sankuai.meituan.retrofit2.http.DELETE;
import com.sankuai.meituan.retrofit2.http.Field;
import com.sankuai.meituan.retrofit2.http.FormUrlEncoded;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.Path;
import com.sankuai.meituan.retrofit2.http.Query;
import com.sankuai.meituan.retrofit2.http.Url;

import rx.Observable;

public interface TrailerService {
    /**
     * Shared path prefix; getTrailerRelatedMovie spells the same prefix inline.
     */
    String MMDB = "mmdb";

    // 电影预告片列表
    @GET(MMDB + "/v1/movie/{movieId}/videos.json")
    Observable<TrailerWrapper> getMovieTrailers(@Path("movieId") long movieId,
                                                @Query("videoId") long videoId,
                                                @Query("subjectType") int subject,
                                                @Query("offset") int offset,
                                                @Query("limit") int limit,
                                                @Query("token") String token);

    // 预告片的评论
    @GET(MMDB + "/comments/feature/v2/{videoId}.json?feature=video")
    Observable<TrailerCommentWrap> getTrailerComments(@Path("videoId") long videoId,
                                                      @Query("startId") long startId,
                                                      @Query("offset") int offset,
                                                      @Query("limit") int limit,
                                                      @Query("token") String token);

    // 添加心愿单
    @FormUrlEncoded
    @POST(MMDB + "/v1/wish.json")
    Observable<DoWishResult> doMovieWish(@Field("movieId") long movieId);

    // 取消心愿
    @DELETE(MMDB + "/v1/wish.json")
    Observable<DoWishResult> cancelMovieWish(@Query("movieId") long movieId);

    /**
     * Fetches movie info for the given movie id as a SimpleMovie.
     */
    @GET("mmdb/movie/{movieId}/videos/movieInfo.json")
    Observable<SimpleMovie> getTrailerRelatedMovie(@Path("movieId") long movieId);


    /**
     * Takes a full URL from the caller instead of a fixed path, and returns the body untyped.
     */
    @GET
    Observable<Object> secondPointer(@Url String url);

    /**
     * The path variable is named commendId here; the parameter fills it by that name.
     */
    @POST(MMDB + "/comment/feature/spam/{commendId}.json")
    Observable<SuccessWrap> spamTrailerComment(@Path("commendId") long commentId);

    /**
     * Deletes a comment by id; the repository maps the SuccessWrap to a boolean.
     */
    @DELETE(MMDB + "/comment/feature/{commentId}.json")
    Observable<SuccessWrap> deleteTrailerComment(@Path("commentId") long commentId);


    /**
     * type is sent as a form field; the repository passes "0" to approve and "1" to withdraw.
     */
    @FormUrlEncoded
    @POST(MMDB + "/comment/feature/approve/{commentId}.json")
    Observable<SuccessWrap> doVideoCommentApprove(@Path("commentId") long commentId, @Field("type") String type);

    /**
     * Counts one play of a video, with movieId and refer sent as query parameters.
     */
    @GET(MMDB + "/movie/video/count/plus.json?")
    Observable<Object> countVideoPlayTimes(@Query("videoId") long videoId, @Query("movieId") long movieId, @Query("refer") int refer);

    /**
     * Posts a comment as form fields; feature names what is being commented on, and refId is
     * passed through from the caller.
     */
    @FormUrlEncoded
    @POST(MMDB + "/comments/feature/{videoId}.json")
    Observable<SuccessWrap> addTrailerComment(  @Path("videoId") long videoId,
                                                @Field("feature") String feature,
                                                @Field("userId") long userId,
                                                @Field("refId") long refId,
                                                @Field("content") CharSequence content);
}
