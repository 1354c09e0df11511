/*
 * Builds a ShortComment.Model in two steps. First the comment is fetched from the repository using
 * the caller's params. Then the comment's movie is fetched by its movieId and attached to the
 * model, along with the showMovieInfo flag. If fetching the comment fails, the error passes to the
 * subscriber. If fetching the movie fails, the model is still emitted, with a null movie. A null
 * comment produces a single null emission, and no movie lookup happens.
 */
package com.drarevel.android.presentation.mc;

import com.drarevel.android.common.model.Movie;
import com.drarevel.android.data.mc.bean.Comment;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.base.usecases.BaseUseCase;
import com.drarevel.android.domain.mc.repository.ShortCommentRepository;
import com.drarevel.android.presentation.mc.impl.ShortComment;

import rx.Observable;
import rx.functions.Func1;
import rx.functions.Func2;

public class GetShortCommentUseCase extends BaseUseCase<Long, ShortComment.Model> {
    private final boolean showMovieInfo;
    private final ShortCommentRepository repository;

    public GetShortCommentUseCase(boolean showMovieInfo, ShortCommentRepository repository) {
        this.showMovieInfo = showMovieInfo;
        this.repository = repository;
    }


    @Override
    protected Observable<ShortComment.Model> buildUseCaseObservable(Params<Long> params) {
        return repository.getMovieCommentInfo(params)
                .flatMap(new Func1<Comment, Observable<ShortComment.Model>>() {
                    @Override
                    public Observable<ShortComment.Model> call(Comment comment) {
                        if (comment == null) {
                            // In RxJava 1, just(null) emits a null item, so subscribers have to
                            // handle a null model.
                            return Observable.just(null);
                        }
                        ShortComment.Model m = new ShortComment.Model();
                        m.comment = comment;
                        m.showRelatedMove = showMovieInfo;
                        Observable<Movie> getMovie = repository.getMovieDetail(new Params<>(comment.movieId));
                        // Any movie-detail error is replaced by a null movie, so the comment is
                        // still delivered.
                        getMovie = getMovie.onErrorReturn(new Func1<Throwable, Movie>() {
                            @Override
                            public Movie call(Throwable throwable) {
                                return null;
                            }
                        });
                        // zip emits when getMovie emits its first item. If getMovie completes
                        // without emitting anything, no model is emitted.
                        return Observable.zip(Observable.just(m), getMovie, new Func2<ShortComment.Model, Movie, ShortComment.Model>() {
                            @Override
                            public ShortComment.Model call(ShortComment.Model model, Movie movie) {
                                model.movie = movie;
                                return model;
                            }
                        });
                    }
                });
    }
}
