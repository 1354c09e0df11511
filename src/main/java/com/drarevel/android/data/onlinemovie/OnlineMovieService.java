/*
 * Declares the HTTP endpoints for video and video comment data as a retrofit-style interface. Each
 * method maps to a path under the mmdb prefix and returns an Observable whose body is converted
 * into the declared model. The GET calls send their arguments as query parameters, and the two
 * POST calls are form encoded. OnlineMovieDataRepository creates instances with a cache strategy
 * and calls these methods.
 */
package com.drarevel.android.data.onlinemovie;

import com.drarevel.android.domain.repository.onlinemovie.model.CombinationModel;
import com.drarevel.android.domain.repository.onlinemovie.model.CommentModel;
import com.drarevel.android.domain.repository.onlinemovie.model.CommentsModel;
import com.drarevel.android.domain.repository.onlinemovie.model.ExclusiveVideo;
import com.drarevel.android.domain.repository.onlinemovie.model.PlayerSchemaResult;
import com.drarevel.android.domain.repository.onlinemovie.model.PostCommentModel;
import com.sankuai.meituan.retrofit2.http.Field;
import com.sankuai.meituan.retrofit2.http.FieldMap;
import com.sankuai.meituan.retrofit2.http.FormUrlEncoded;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.Query;

import java.util.List;
import java.util.Map;

import rx.Observable;

public interface OnlineMovieService {

    /**
     * Path prefix shared by every endpoint below, joined with a slash to each relative path.
     */
    static final String MMDB = "mmdb";

    @GET(MMDB + "/vod/video/relate.json")
    Observable<List<ExclusiveVideo>> getExclusiveVideos(@Query("movieId") long movieId);

    @GET(MMDB + "/vod/video/combination.json")
    Observable<CombinationModel> getVideoCombination(
            @Query("movieId") long movieId, @Query("orderId") long orderId);

    /**
     * movieId, comment and userId go in the form body as fields, not in the query string.
     */
    @FormUrlEncoded
    @POST(MMDB + "/comment/vod/comment.json")
    Observable<PostCommentModel> postComment(
            @Field("movieId") long movieId, @Field("comment") String comment,
            @Field("userId") long userId);

    /**
     * userId is a boxed Long so a caller can pass null for a logged-out user, unlike the primitive
     * movieId and paging values.
     */
    @GET(MMDB + "/comment/vod/comment/list.json")
    Observable<CommentsModel> getCommentList(
            @Query("movieId") long movieId, @Query("offset") int offset, @Query("limit") int limit,
            @Query("timestamp") long timestamp, @Query("userId") Long userId);

    @GET(MMDB + "/comment/vod/comment/hot/list.json")
    Observable<List<CommentModel>> getCommentHotList(
            @Query("movieId") long movieId, @Query("userId") Long userId);

    /**
     * commentId, userId, type and commentType are sent as query parameters. The FieldMap is the
     * only part of the form body, so an empty map sends an empty form.
     */
    @FormUrlEncoded
    @POST(MMDB + "/comment/vod/comment/approve.json")
    Observable<PostCommentModel> postCommentApprove(
            @Query("commentId") long commentId, @Query("userId") long userId,
            @Query("type") int type, @Query("commentType") int commentType, @FieldMap Map<String, String> map);

    /**
     * Takes only the movie id and returns the schema result for the player.
     */
    @GET(OnlineMovieService.MMDB + "/vod/video/schema.json")
    Observable<PlayerSchemaResult> getPlayerSchemaResult(@Query("movieId") long movieId);

    /**
     * Returns Object, leaving the response body untyped. videoId, movieId and refer are appended
     * as query parameters.
     */
    @GET(OnlineMovieService.MMDB + "/movie/video/count/plus.json?")
    Observable<Object> countVideoPlayTimes(@Query("videoId") long videoId, @Query("movieId") long movieId,
                                           @Query("refer") int refer);
}
