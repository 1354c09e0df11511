/*
 * Removes a viewed mark by forwarding the Long params to ShortCommentRepository.deleteMovieViewed.
 */
package com.drarevel.android.domain.mc.interactors;

import com.drarevel.android.domain.base.providers.SchedulerProvider;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.base.usecases.BaseUseCase;
import com.drarevel.android.domain.mc.repository.ShortCommentRepository;

import rx.Observable;

/**
 * desc   :删除看过
 */
public class DeleteMovieViewedUseCase extends BaseUseCase<Long, Boolean> {
    private ShortCommentRepository repository;

    public DeleteMovieViewedUseCase(SchedulerProvider schedulerProvider, ShortCommentRepository repository) {
        super(schedulerProvider);
        this.repository = repository;
    }

    @Override
    protected Observable<Boolean> buildUseCaseObservable(Params<Long> item) {
        // The Boolean comes straight from the repository; this class adds no mapping or error
        // handling of its own.
        return repository.deleteMovieViewed(item);
    }
}
