/*
 * Declares the data contract for trailer screens as RxJava Observables. It covers paged trailer
 * lists and trailer comments, the related movie, comment delete, spam, approve and add, a movie
 * wish action, and play-count reporting. Calls keyed by one id take Params<Long>, while the others
 * take nested holders filled through constructors. Comment actions emit a Boolean outcome, and
 * doMovieWishAction emits Void, so it carries no value beyond completion or error.
 */
package com.drarevel.android.domain.trailer;

import com.drarevel.android.domain.base.page.PageBase;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.trailer.models.SimpleMovie;
import com.drarevel.android.domain.trailer.models.TrailerBean;
import com.drarevel.android.domain.trailer.models.TrailerComment;

import java.io.Serializable;

import rx.Observable;

public interface TrailerRepository {

    Observable<? extends PageBase<TrailerBean>> getMovieTrailers(Params<MovieTrailerExtP> params);

    Observable<? extends PageBase<TrailerComment>> getTrailerComments(Params<TrailerCommentExtP> params);

    Observable<SimpleMovie> getRelatedMovie(Params<Long> params);

    Observable<Boolean> deleteTrailerComment(Params<Long> params);

    Observable<Boolean> spamTrailerComment(Params<Long> params);

    Observable<Boolean> approveTrailerComment(Params<DoApproveExtP> params);

    Observable<Boolean> addTrailerComment(Params<AddTrailerCommentExtP> params);

    Observable<Void> doMovieWishAction(Params<DoWishExtP> params);

    Observable<Object> countVideoPlayTimes(Params<PlayTimesExtP> params);

    class MovieTrailerExtP implements Serializable {
        /**
         * subject takes SUBJECT_MOVIE (0) or SUBJECT_TELEPLAY (1). Implementing Serializable lets
         * the holder go through Java serialization.
         */
        public static final int SUBJECT_MOVIE = 0;
        public static final int SUBJECT_TELEPLAY = 1;
        public long movieId;
        public long firstVideoId; // 首个视频Id
        public int subject;

        public MovieTrailerExtP(long movieId, long firstVideoId, int subject) {
            this.movieId = movieId;
            this.firstVideoId = firstVideoId;
            this.subject = subject;
        }
    }

    class TrailerCommentExtP {
        public long videoId;
        public long firstCommentId;
        public int offset;

        /**
         * offset is not a constructor argument, so it starts at 0 and must be set on the field to
         * page further.
         */
        public TrailerCommentExtP(long videoId, long firstCommentId) {
            this.videoId = videoId;
            this.firstCommentId = firstCommentId;
        }
    }

    class DoApproveExtP {
        public long commentId;
        public boolean approve;

        public DoApproveExtP(long commentId, boolean approve) {
            this.commentId = commentId;
            this.approve = approve;
        }
    }

    class DoWishExtP implements Serializable {
        public long movieId;
        public boolean wentWish;

        public DoWishExtP(long movieId, boolean wentWish) {
            this.movieId = movieId;
            this.wentWish = wentWish;
        }
    }
    /**
     * content is a CharSequence, so styled text can be passed without first converting it to a
     * String.
     */
    class AddTrailerCommentExtP {
        public long videoId;
        public long refId;
        public CharSequence content; // 输入内容

        public AddTrailerCommentExtP(long videoId, long refId, CharSequence content) {
            this.videoId = videoId;
            this.refId = refId;
            this.content = content;
        }
    }

    /**
     * Although its fields match, this is a separate type from OnlineMovieRepository.PlayTimesExtP,
     * so values cannot be passed between the two interfaces. The two-argument constructor leaves
     * refer at 0.
     */
    class PlayTimesExtP {
        public long videoId;
        public long movieId;
        public int refer;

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
}
