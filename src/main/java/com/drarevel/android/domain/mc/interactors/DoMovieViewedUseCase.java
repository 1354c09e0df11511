/*
 * Marks a movie as viewed by forwarding the Long params to ShortCommentRepository.addMovieViewed,
 * the counterpart of DeleteMovieViewedUseCase.
 */
package com.drarevel.android.domain.mc.interactors;

import com.drarevel.android.domain.base.providers.SchedulerProvider;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.base.usecases.BaseUseCase;
import com.drarevel.android.domain.mc.repository.ShortCommentRepository;

import rx.Observable;

public class DoMovieViewedUseCase extends BaseUseCase<Long, Boolean> {
    private ShortCommentRepository repository;

    public DoMovieViewedUseCase(SchedulerProvider schedulerProvider, ShortCommentRepository repository) {
        super(schedulerProvider);
        this.repository = repository;
    }

    @Override
    protected Observable<Boolean> buildUseCaseObservable(Params<Long> item) {
        // The repository's Boolean is returned unchanged, with no error fallback.
        return repository.addMovieViewed(item);
    }
}
