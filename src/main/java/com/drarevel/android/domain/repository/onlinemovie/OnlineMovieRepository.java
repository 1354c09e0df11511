/*
 * Declares the data contract for an online-movie page as RxJava Observables: a combined video
 * payload, play-count reporting, comment listing, posting and approving, hot comments, exclusive
 * videos and player schema lookup. Methods keyed by one id take Params<Long>, and the rest take
 * the nested mutable holder classes. The paged comment call is typed Observable<? extends
 * PageBase<CommentModel>>, so an implementation may emit a subclass such as CommentsModel.
 */
package com.drarevel.android.domain.repository.onlinemovie;

import com.drarevel.android.domain.base.page.PageBase;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.repository.onlinemovie.model.CombinationModel;
import com.drarevel.android.domain.repository.onlinemovie.model.CommentModel;
import com.drarevel.android.domain.repository.onlinemovie.model.ExclusiveVideo;
import com.drarevel.android.domain.repository.onlinemovie.model.PlayerSchemaResult;
import com.drarevel.android.domain.repository.onlinemovie.model.PostCommentModel;

import java.util.List;

import rx.Observable;

public interface OnlineMovieRepository {

    Observable<CombinationModel> getVideoCombination(Params<VideoCombinationExtP> params);

    Observable<Object> countVideoPlayTimes(Params<PlayTimesExtP> params);

    Observable<? extends PageBase<CommentModel>> getCommentList(Params<Long> params);

    class PlayTimesExtP {
        public long videoId;
        public long movieId;
        public int refer;

        /**
         * Leaves refer at its default of 0; use the three-argument form to set it.
         */
        public PlayTimesExtP(long videoId, long movieId) {
            this.videoId = videoId;
            this.movieId = movieId;
        }

        public PlayTimesExtP(long videoId, long movieId, int refer) {
            this.videoId = videoId;
            this.movieId = movieId;
            this.refer = refer;
        }
    }

    /**
     * Both posting calls emit a subtype of PostCommentModel, whose id field carries the result.
     */
    Observable<? extends PostCommentModel> postCommentApprove(Params<PostCommentApproveExtP> params);

    Observable<? extends PostCommentModel> postComment(Params<PostCommentExtP> params);

    Observable<List<CommentModel>> getCommentHotList(Params<Long> params);

    Observable<List<ExclusiveVideo>> getExclusiveVideos(Params<Long> params);

    Observable<PlayerSchemaResult> getPlayerSchemeResult(Params<Long> params);

    class VideoCombinationExtP {
        public long movieId;
        public long orderId;
    }

    class PostCommentApproveExtP {
        public long userId;
        public long commentId;
        public int commentType;
        public int type;
    }

    class PostCommentExtP {
        public long movieId;
        public long userId;
        public String comment;
    }
}
