/*
 * Fetches a Movie by forwarding the Long params to ShortCommentRepository.getMovieDetail.
 */
package com.drarevel.android.domain.mc.interactors;

import com.drarevel.android.common.model.Movie;
import com.drarevel.android.domain.base.providers.SchedulerProvider;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.base.usecases.BaseUseCase;
import com.drarevel.android.domain.mc.repository.ShortCommentRepository;

import rx.Observable;

public class GetMovieDetailUseCase extends BaseUseCase<Long, Movie> {
    private ShortCommentRepository repository;

    public GetMovieDetailUseCase(SchedulerProvider schedulerProvider,ShortCommentRepository repository) {
        super(schedulerProvider);
        this.repository = repository;
    }

    @Override
    protected Observable<? extends Movie> buildUseCaseObservable(Params<Long> item) {
        // The result is declared as a Movie subtype wildcard, so the repository may emit a
        // subclass, which is passed on unchanged.
        return repository.getMovieDetail(item);
    }
}
