/*
 * Loads the data for the short comment block by requesting the hot comment keys and the movie's
 * comment list for one movie id. The two requests are zipped into a single
 * ShortCommentBlock.Model. Scheduling comes from BaseUseCase through the given SchedulerProvider.
 * The request origin and paging from the incoming params are passed through to the comment list
 * call.
 */
package com.drarevel.android.presentation.mc.impl;

import com.drarevel.android.domain.base.providers.SchedulerProvider;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.base.usecases.BaseUseCase;
import com.drarevel.android.domain.mc.bean.HotCommentKey;
import com.drarevel.android.domain.mc.bean.MovieCommentList;
import com.drarevel.android.domain.mc.repository.ShortCommentRepository;

import java.util.List;

import rx.Observable;
import rx.functions.Func2;

public class ShortCommentBlockUseCase extends BaseUseCase<Long, ShortCommentBlock.Model> {
    private ShortCommentRepository repository;

    public ShortCommentBlockUseCase(SchedulerProvider schedulerProvider, ShortCommentRepository repository) {
        super(schedulerProvider);
        this.repository = repository;
    }

    @Override
    protected Observable<ShortCommentBlock.Model> buildUseCaseObservable(Params<Long> requestValues) {
        // The movie id comes from the params' payload. The fixed query fields and
        // containSelfComment true ask the repository to include the user's own comment with the
        // list.
        ShortCommentRepository.MovieCommentsExtp movieCommentsExtp = new ShortCommentRepository.MovieCommentsExtp();
        movieCommentsExtp.movieId = requestValues.mExtP;
        movieCommentsExtp.type = 3;
        movieCommentsExtp.tag = 0;
        movieCommentsExtp.ts = 0;
        movieCommentsExtp.movieId = requestValues.mExtP;
        movieCommentsExtp.level = 1;
        movieCommentsExtp.containSelfComment = true;
        // A failed hot key request turns into a null list, so the zip still emits and the block
        // shows without hot keys. A failed comment list request is not caught and fails the whole
        // result.
        Observable<List<HotCommentKey>> keyList =
                repository.getHotCommentKeyList(requestValues).onErrorResumeNext(Observable.just((List<HotCommentKey>) null));
        Observable<MovieCommentList> commentList =
                repository.getMovieCommentList(new Params<>(requestValues.mOrigin, movieCommentsExtp, requestValues.mPageParams));
        // Emits one model when both sources have produced a value; the hot key list may be null.
        return Observable.zip(keyList, commentList, new Func2<List<HotCommentKey>, MovieCommentList, ShortCommentBlock.Model>() {
            @Override
            public ShortCommentBlock.Model call(List<HotCommentKey> hotCommentKeyList, MovieCommentList movieCommentList) {
                return new ShortCommentBlock.Model(hotCommentKeyList, movieCommentList);
            }
        });
    }
}
