package com.drarevel.android.presentation.littlevideo.api;

import com.drarevel.android.presentation.littlevideo.modle.SuccessWrap;
import com.drarevel.android.presentation.littlevideo.modle.VideoChannelType;
import com.drarevel.android.presentation.littlevideo.modle.VideoComment;
import com.drarevel.android.presentation.littlevideo.modle.VideoCommentWrap;
import com.drarevel.android.presentation.littlevideo.modle.VideoDataWrap;
import com.sankuai.meituan.retrofit2.http.DELETE;
import com.sankuai.meituan.retrofit2.http.Field;
import com.sankuai.meituan.retrofit2.http.FormUrlEncoded;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.Header;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.Path;
import com.sankuai.meituan.retrofit2.http.Query;

import java.util.List;

import rx.Observable;

/**
 * Every path starts with the SNS prefix. addVideoComment and replyVideoComment post to the same
 * comment path and differ only by the refId field. Their ids and objectType go out as strings,
 * while deleteVideoComment takes a long id and an int type.
 */
public interface VideoService {
    /**
     * Header name that deleteVideoComment sends with its boolean need argument, so the request
     * itself carries the authorization flag.
     */
    String NEED_AUTHORIZATION_HEADER = "needAuthorization";
    /**
     * Compile-time constant, which lets it be joined into the annotation paths below.
     */
    String SNS = "sns";

    /**
     * 获取推荐内容频道类型
     *
     * @param feedChannelPosition 频道位置
     * @return
     */
    @GET(SNS + "/common/feed/channel/type.json")
    Observable<List<VideoChannelType>> getVideoChannelType(@Query("position") int feedChannelPosition);

    /**
     * 频道视频列表
     *
     * @param feedChannelId 频道id
     * @param offset        偏移量
     * @param limit         每页条数
     * @param timestamp     时间戳
     * @return
     */
    @GET(SNS + "/common/feed/channel/list.json")
    Observable<VideoDataWrap> getVideoData(@Query("feedChannelId") int feedChannelId, @Query("offset") int offset, @Query("limit") int limit, @Query("timestamp") long timestamp);

    /**
     * 获取小视频评论
     *
     * @param newid      小视频id
     * @param timeStamp
     * @param offset
     * @param limit
     * @param objectType
     * @return
     */
    @GET(SNS + "/news/{newsId}/comments.json")
    Observable<VideoCommentWrap> getVideoComments(@Path("newsId") long newid, @Query("timetamp") long timeStamp, @Query("offset") int offset, @Query("limit") int limit, @Query("objectType") int objectType);

    /**
     * 添加一级评论
     *
     * @param objectid   小视频id
     * @param content    评论文案
     * @param objectType
     * @return
     */
    @POST(SNS + "/news/comment.json")
    @FormUrlEncoded
    Observable<VideoComment> addVideoComment(@Field("newsId") String objectid, @Field("text") String content, @Field("objectType") String objectType);


    /**
     * 回复评论
     *
     * @param objectid   小视频id
     * @param content    评论文案
     * @param targetId   要回复的对象id
     * @param objectType
     * @return
     */
    @POST(SNS + "/news/comment.json")
    @FormUrlEncoded
    Observable<VideoComment> replyVideoComment(@Field("newsId") String objectid, @Field("text") String content, @Field("refId") String targetId, @Field("objectType") String objectType);

    /**
     * 小视频、话题点赞
     *
     * @param action  对应的接口动作
     * @param token   点赞或取消点赞对象id
     * @param upType  点赞对象类型
     * @param itemId
     * @return
     */
    @POST(SNS + "/up/{action}.json")
    @FormUrlEncoded
    Observable<Object> approveVideoComment(@Path("action") String action, @Field("token") String token,
                                           @Field("upType") String upType, @Field("itemId") String itemId);


    /**
     * 删除用户自己评论
     *
     * @param objectId   评论主键
     * @param objectType 评论所属内容类型
     * @param need       是否需要鉴权
     * @return
     */
    @DELETE(SNS + "/news/comment/{commentId}.json")
    Observable<SuccessWrap> deleteVideoComment(@Path("commentId") long objectId, @Query("objectType") int objectType, @Header(NEED_AUTHORIZATION_HEADER) boolean need);

    /**
     * 评论举报接口
     *
     * @param type     举报的类型
     * @param targetId 被举报内容的id
     * @return
     */
    @FormUrlEncoded
    @POST(SNS + "/report.json")
    Observable<String> spamVideoComment(@Field("type") int type, @Field("targetId") long targetId);

    /**
     * 小视频举报
     *
     * @param contentType 内容类型
     * @param feedId
     * @param videoId
     * @return
     */
    @POST(SNS + "/common/content/report.json")
    @FormUrlEncoded
    Observable<SuccessWrap> spamVideo(@Field("feedType") int contentType, @Field("feedId") long feedId, @Field("videoId") long videoId);
}
