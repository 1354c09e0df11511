/*
 * Declares the reactive data contract for a movie's question-and-answer feature. Each method takes
 * a Params wrapper carrying either a bare Long id or one of the nested holders, and returns an
 * RxJava Observable of the result. The nested classes are mutable public-field bags with no
 * constructors, so callers set the fields after creating them. Unset numeric fields stay 0 and
 * content stays null.
 */
package com.drarevel.android.domain.qanswer.repository;

import com.drarevel.android.common.model.Movie;
import com.drarevel.android.data.qanswer.model.AnswerSubmitResult;
import com.drarevel.android.data.qanswer.model.AskSubmitResult;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.qanswer.model.MovieDetailAskAndAnswer;
import com.drarevel.android.domain.qanswer.model.MovieQuestionSuggestionListVo;

import rx.Observable;

public interface QAnswerRepository {

    Observable<Movie> getMovieDetail(Params<Long> params);

    Observable<AskSubmitResult> submitQuestion(Params<SubmitQuestionExtP> params);

    Observable<AnswerSubmitResult> submitAnswer(Params<SubmitAnswerExtP> params);

    Observable<MovieDetailAskAndAnswer> getMovieDetailAskAndAnswer(Params<Long> params);

    Observable<MovieQuestionSuggestionListVo> getQuestionSuggestion(Params<QuestionSuggestionExtP> params);

    class SubmitQuestionExtP {
        public long questionId;
        public long movieId;
        public String content;
    }

    class SubmitAnswerExtP {
        public long questionId;
        public long movieId;
        public long oldAnswerId;
        public String content;
    }

    class ReplyAnswerExtP {
        public long answerId;
        public long movieId;
        public long refReplyId;
        public String content;
    }

    /**
     * Pages through suggestions for one movie and keyword: offset gives the start and limit the
     * size. Both stay 0 if left unset.
     */
    class QuestionSuggestionExtP {
        public long movieId;
        public String keyword;
        public int offset;
        public int limit;
    }
}
