/*
 * Contract for short-video data: paged comments and feeds, channel types, and actions on comments
 * and videos such as report, approve, delete, add and reply. Each method is paired with a nested
 * parameter class that the caller places in Params.mExtP. All results come back as RxJava 1
 * Observables.
 */
package com.drarevel.android.presentation.littlevideo.modle;

import com.drarevel.android.domain.base.page.PageBase;
import com.drarevel.android.domain.base.request.Params;

import java.io.Serializable;
import java.util.List;

import rx.Observable;

public interface VideoRepository {

    Observable<? extends PageBase<VideoComment>> getVideoComments(Params<VideoCommentExtP> params);
    /**
     * Only videoId is read by VideoDataRepository; paging comes from Params.mPageParams.
     */
    class VideoCommentExtP implements Serializable {
        public long videoId;
        public int  limit;
        public int  offset;
        public boolean hasMore;

        /**
         * offset stays 0 and hasMore stays false until set from outside.
         */
        public VideoCommentExtP(long videoId, int limit) {
            this.videoId = videoId;
            this.limit = limit;

        }
    }


    Observable<Boolean> spamVideo(Params<SpamVdeoExp> params);

    class SpamVdeoExp {
        public long videoId;
        public long feedId;
        public int feedType;
        public SpamVdeoExp(long videoId, long feedId, int feedType) {
            this.videoId = videoId;
            this.feedId = feedId;
            this.feedType = feedType;
        }
    }

    Observable<? extends PageBase<Feed>> getVideoData(Params<FeedExtP> params);

    /**
     * Serializable, like VideoCommentExtP and ReplyVideoCommentExtP, so it can be stored in a
     * Bundle or Intent.
     */
    class FeedExtP implements Serializable {
        public long videoId;
        public int channelId;

        public FeedExtP(long videoId, int channelId) {
            this.videoId = videoId;
            this.channelId = channelId;
        }
    }

    //精彩片段数据
    Observable<List<VideoChannelType>> getVideoChannelType(Params<VideoChannelTypeExtP> params);

    class VideoChannelTypeExtP {
        public int position;

        public VideoChannelTypeExtP(int position) {
            this.position = position;
        }
    }




    Observable<Object> approveVideoComment(Params<DoApproveCommentExtP> params);

    class DoApproveCommentExtP {
        public boolean approve;
        public String token;
        public String type;
        public String commentId;

        /**
         * The argument order (id, flag, token, type) differs from the field order; flag is the
         * current approval state.
         */
        public DoApproveCommentExtP(String comment_id, boolean flag, String token, String type) {
            this.commentId = comment_id;
            this.approve = flag;
            this.token = token;
            this.type = type;
        }
    }
    Observable<String> spamVideoComment(Params<SpamVideoCommentExtP> params);

    class  SpamVideoCommentExtP{
        public int type;
        public long targetId;

        public SpamVideoCommentExtP(int type, long targetId) {
            this.type = type;
            this.targetId = targetId;
        }
    }

    Observable<Boolean> deleteVideoComment(Params<DelVideoCommentExtP> params);

    class DelVideoCommentExtP {
        public long commentId;
        public int objectType;

        public DelVideoCommentExtP(long commentId, int objectType) {
            this.commentId = commentId;
            this.objectType = objectType;
        }
    }

    Observable<VideoComment> addVideoComment(Params<AddVideoCommentExtP> params);
    /**
     * objecttype is a String here, while DelVideoCommentExtP uses an int objectType.
     */
    class AddVideoCommentExtP {
        public long videoId;
        public String text;
        public String objecttype;

        public AddVideoCommentExtP(long videoId, String text, String objecttype) {
            this.videoId = videoId;
            this.text = text;
            this.objecttype = objecttype;
        }
    }
    Observable<VideoComment> replyVideoComment(Params<ReplyVideoCommentExtP> params);

    /**
     * refId is the id of the comment being replied to and is sent along with the content.
     */
    class ReplyVideoCommentExtP implements Serializable {
        public long videoId;
        public String content;
        public String objecttype;
        public String refId;
        public ReplyVideoCommentExtP(long videoId, String content, String objecttype, String refId) {
            this.videoId = videoId;
            this.content = content;
            this.objecttype = objecttype;
            this.refId = refId;
        }
    }

}
