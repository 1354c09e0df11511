/*
 * Declares the data contract for movie short comments, their replies, approvals, spam reports and
 * related movie lookups. Every call takes a Params wrapper and returns an RxJava 1 Observable. The
 * nested classes are mutable parameter holders that callers fill field by field before wrapping
 * them in Params. Many calls take a bare Long in Params instead of a holder. Use cases such as the
 * modify, reply and spam interactors forward these Params unchanged to an implementation of this
 * interface.
 */
package com.drarevel.android.domain.mc.repository;

import com.drarevel.android.common.model.Movie;
import com.drarevel.android.data.mc.bean.Comment;
import com.drarevel.android.data.mc.bean.ReplyStatusWrap;
import com.drarevel.android.domain.base.page.PageBase;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.mc.bean.HotCommentKey;
import com.drarevel.android.domain.mc.bean.MovieCommentList;
import com.drarevel.android.domain.mc.bean.UserShortComment;

import java.util.List;

import rx.Observable;

public interface ShortCommentRepository {
    Observable<Long> addShortComment(Params<AddShortCommentExtP> addParams);
    Observable<Comment> getMovieCommentInfo(Params<Long> params);
    Observable<MovieCommentList> getMovieCommentList(Params<MovieCommentsExtp> params);

    class MovieCommentsExtp{
        public int level;
        public long movieId;
        public int tag;
        public long userId;
        /**
         * type is the only field with an explicit default. The other fields keep Java defaults, 0
         * or false, when a caller skips them.
         */
        public int type = 0;
        public long ts;
        public boolean containSelfComment;
    }

    Observable<Long> modifyShortComment(Params<ModifyShortCommentExtP> modifyParams);
    Observable<Boolean> addMovieViewed(Params<Long> params);
    Observable<Boolean> deleteMovieViewed(Params<Long> params);
    Observable<Long> doSpamReport(Params<Long> params);
    /**
     * Params<Void> carries no call-specific payload, so only whatever Params holds by itself
     * reaches the implementation.
     */
    Observable<? extends PageBase<UserShortComment>> getUserShortComments(Params<Void> params);
    Observable<Integer> getUserRecordCount(Params<Long> params);
    Observable<Boolean> doShortCommentApprove(Params<DoShortCommentApproveExtP> params);
    Observable<Boolean> doShortCommentReplyApprove(Params<DoShortCommentReplyApproveExtP> params);
    Observable<Comment> getMyShortComment(Params<Long> params);
    /**
     * Despite its name, the argument is the whole Params wrapper, whose payload is a Long.
     */
    Observable<List<HotCommentKey>> getHotCommentKeyList(Params<Long>  movieId);
    Observable<Long> deleteShortComment(Params<DeleteShortCommentExtP> params);
    Observable<Movie> getMovieDetail(Params<Long> params);
    Observable<String> getEditCommentTips(Params<Long> movieId);
    Observable<PageBase<ReplyStatusWrap>> getCommentsReplies(Params<GetCommentsRepliesExtP> params);
    Observable<Long> postCommentsReplies(Params<PostCommentsRepliesExtP> params);
    Observable<Long> deleteCommentsReplies(Params<DeleteCommentsRepliesExtP> params);
    Observable<String> getMovieWeiChatQrCode(Params<Long> params);
    Observable<Long> postReplySpam(Params<PostReplySpamExpt> params);

    /**
     * Parameter holder for postReplySpam, used under this exact name by PostReplySpamUseCase.
     */
    class PostReplySpamExpt{
        public long replyId;
        public long userId;
    }
    class GetCommentsRepliesExtP{
        public long commentId;
    }
    /**
     * Holder for postCommentsReplies. content may be null or empty here, since nothing on this
     * path checks it.
     */
    class PostCommentsRepliesExtP{
        public long commentId;
        public String content;
        public long refer;

    }
    class DeleteCommentsRepliesExtP{
        public long replyId;
    }
    class DoShortCommentReplyApproveExtP {
        public long replyId;
        public boolean wentApprove;
    }
    class DoShortCommentApproveExtP {
        public long commentId;
        public boolean wentApprove;
    }
    class MyRecordCountExtP {
        public String token;
        public long userId;
    }

    /**
     * Holder passed to deleteShortComment, whose Observable yields a Long.
     */
    class DeleteShortCommentExtP {
        public long commendId;
        public long movieId;
    }

    /**
     * Same score and spoiler fields as AddShortCommentExtP, plus the commentId of the comment
     * being edited.
     */
    class ModifyShortCommentExtP {
        public long commentId;
        public long movieId;
        public String content;
        public int score;
        public int spoiler;
    }
    class AddShortCommentExtP {
        public long movieId;
        public String content;
        public int score;
        /**
         * These constants are final but not static, so each instance carries its own copy and code
         * reaches them only through an object. They name the values meant for spoiler.
         */
        public final int COMMENT_SPOILER_YES = 1;
        public final int COMMENT_SPOILER_NO = 0;
        public int spoiler;
    }

    class ApproveShortCommentExtP {
        public long commentId;
        public boolean wentApprove;
    }
}
