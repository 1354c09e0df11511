/*
 * Declares the short-comment HTTP API as a retrofit-style interface whose proxies
 * ShortCommentDataRepository creates through the net service. Each method maps its arguments onto
 * query, form, header or path parameters and returns an RxJava Observable of the parsed body. Most
 * paths are relative and start with REVIEW, while the QR code call uses an absolute URL and the
 * movie detail path has no prefix. Every method marked @FormUrlEncoded declares at least one
 * @Field, which that annotation requires.
 */
package com.drarevel.android.data.mc;

import com.drarevel.android.data.mc.bean.Comment;
import com.drarevel.android.data.mc.bean.CommentsReplyList;
import com.drarevel.android.data.mc.bean.EditCommentTips;
import com.drarevel.android.data.mc.bean.IdWrap;
import com.drarevel.android.data.mc.bean.MovieQrCodeWrap;
import com.drarevel.android.data.mc.bean.MovieWrap;
import com.drarevel.android.data.mc.bean.RecordCountWrap;
import com.drarevel.android.data.mc.bean.SuccessWrap;
import com.drarevel.android.data.mc.bean.UserShortCommentList;
import com.drarevel.android.domain.mc.bean.HotCommentKey;
import com.drarevel.android.domain.mc.bean.MovieCommentList;
import com.sankuai.meituan.retrofit2.http.DELETE;
import com.sankuai.meituan.retrofit2.http.Field;
import com.sankuai.meituan.retrofit2.http.FormUrlEncoded;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.Header;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.PUT;
import com.sankuai.meituan.retrofit2.http.Path;
import com.sankuai.meituan.retrofit2.http.Query;

import java.util.List;

import rx.Observable;

/**
 * 短评模块网络接口的描述文件
 */
public interface ShortCommentService {

    /**
     * Relative prefix joined to each path at compile time; the paths resolve against whatever base
     * URL the created client uses.
     */
    String REVIEW = "review/";

    @GET(REVIEW + "v1/comments/mine.json")
    Observable<UserShortCommentList> getUserShortComments(@Query("offset") int offset, @Query("limit") int limit);

    @POST(REVIEW + "v1/comments.json")
    @FormUrlEncoded
    Observable<IdWrap> uploadMovieComment(@Field("movieId") long movieId, @Field("content") String content, @Field("score") int score, @Field("spoiler") int spoiler, @Field("fingerprint") String fingerprint);

    /**
     * Edit uses PUT on the same path as create and identifies the comment by commentId instead of
     * movieId.
     */
    @PUT(REVIEW + "v1/comments.json")
    @FormUrlEncoded
    Observable<IdWrap> modifyMovieComment(@Field("commentId") long commentId, @Field("content") String content, @Field("score") int score, @Field("spoiler") int spoiler, @Field("fingerprint") String fingerprint);

    /**
     * This DELETE has no form body, so the comment id and token go as query parameters.
     */
    @DELETE(REVIEW + "v1/comments.json")
    Observable<IdWrap> deleteMovieComment(@Query("commentId") long commentId, @Query("token") String token);

    @GET(REVIEW + "v1/user/marked/movie/count.json")
    Observable<RecordCountWrap> getUserRecordCount(@Query("userId") long userId);

    /**
     * 获取短评信息
     */
    @GET(REVIEW + "v1/comments/info.json")
    Observable<Comment> getMovieCommentInfo(@Query("commentId") long commentId, @Query("userId") long userId);

    /**
     * The absolute URL overrides the client's base URL, so this request goes to a separate host.
     */
    @GET("https://wx.service.example/wechat/wxapp/qrcode")
    Observable<MovieQrCodeWrap> getWeichatQrcode(@Query("type") String type, @Query("id") long id);

    @POST(REVIEW + "v1/comments/approve.json")
    @FormUrlEncoded
    Observable<Boolean> doCommentApprove(@Field("commentId") long commentId, @Field("fingerprint") String fingerprint);

    /**
     * Reply like and unlike send the token as a header, while the comment like calls send none.
     */
    @POST(REVIEW + "v1/comments/reply/approve.json")
    @FormUrlEncoded
    Observable<Boolean> doCommentReplyApprove(
            @Header("token") String token,
            @Field("replyId") long replyId,
            @Field("fingerprint") String fingerprint
    );

    @DELETE(REVIEW + "v1/comments/approve.json")
    Observable<Boolean> cancelCommentApprove(@Query("commentId") long commentId);

    @DELETE(REVIEW + "v1/comments/reply/approve.json")
    Observable<Boolean> cancelCommentReplyApprove(@Header("token") String token, @Query("replyId") long replyId);

    @GET(REVIEW + "v1/comments/replies.json")
    Observable<CommentsReplyList> getCommentsReplies(
            @Query("commentId") long commentId,
            @Query("ts") long ts,
            @Query("offset") int offset,
            @Query("limit") int limit
    );

    /**
     * refer is sent both as a form field and, through refer1, as a query parameter; the repository
     * passes the same value to both.
     */
    @POST(REVIEW + "v1/comments/replies.json")
    @FormUrlEncoded
    Observable<IdWrap> postCommentsReplies(
            @Header("userid") long userid,
            @Header("token") String token,
            @Field("commentId") long commentId,
            @Field("content") String content,
            @Field("refer") long refer,
            @Query("refer") long refer1,
            @Field("fingerprint") String fingerprint
    );

    @DELETE(REVIEW + "v1/comments/replies.json")
    Observable<IdWrap> deleteCommentsReplies(
            @Header("token") String token,
            @Query("replyId") long replyId
    );

    @POST(REVIEW + "v1/comment/reply/spamreport.json")
    @FormUrlEncoded
    Observable<IdWrap> postReplySpam(
            @Header("token") String token,
            @Field("userId") long userId,
            @Field("replyId") long replyId,
            @Field("fingerprint") String fingerprint
            );

    @POST(REVIEW + "v1/comment/spamreport.json")
    @FormUrlEncoded
    Observable<IdWrap> doSpamReport(
            @Header("token") String token,
            @Field("userId") long userId,
            @Field("commentId") long commentId,
            @Field("fingerprint") String fingerprint
    );

    @GET(REVIEW + "v1/comment/movie/rule/tips.json")
    Observable<EditCommentTips> getEditCommentTips(@Header("token") String token, @Query("movieId") long movieId);

    @GET(REVIEW + "v2/comments/movie/tag.json")
    Observable<List<HotCommentKey>> getHotCommentKeyList(@Query("movieId") long movieId, @Header("token") String token);

    /**
     * The only path outside REVIEW; the movie id fills the {movieId} segment.
     */
    @GET("mmdb/movie/v5/{movieId}.json")
    Observable<MovieWrap> getMovieDetail(@Path("movieId") long movieId, @Query("token") String token, @Query("refer") String refer);

    /**
     * needAuthorization and content-type travel as headers, and the movie id fills the path.
     */
    @DELETE(REVIEW + "user/movie/{movieId}/viewed.json")
    Observable<SuccessWrap> deleteMovieViewed(@Path("movieId") long movieId, @Header("needAuthorization") boolean needAuthorization, @Header("content-type") String contentType);

    /**
     * Serves both the comment list screen and the repository's own-comment lookup, which asks for
     * limit 1.
     */
    @GET(REVIEW + "v2/comments.json")
    Observable<MovieCommentList> getMovieCommentList(
            @Query("movieId") long movieId,
            @Query("level") int level,
            @Query("userId") long userId,
            @Query("type") int type,
            @Query("containSelfComment") boolean containSelfComment,
            @Query("tag") int tag,
            @Query("ts") long ts,
            @Query(value = "offset") int offset,
            @Query("limit") int limit);

    /**
     * Same path as deleteMovieViewed but with POST, adding a fingerprint form field.
     */
    @POST(REVIEW + "user/movie/{movieId}/viewed.json")
    @FormUrlEncoded
    Observable<SuccessWrap> addMovieViewed(@Path("movieId")long movieId,@Header("needAuthorization") boolean needAuthorization, @Header("content-type") String contentType, @Field("fingerprint") String fingerprint);
}
