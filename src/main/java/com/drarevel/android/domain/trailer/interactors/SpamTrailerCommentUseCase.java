/*
 * Reports a trailer comment as spam by passing a Long payload to
 * TrailerRepository.spamTrailerComment. The scheduler provider goes to BaseUseCase, and this class
 * builds only the observable.
 */
package com.drarevel.android.domain.trailer.interactors;

import com.drarevel.android.domain.base.providers.SchedulerProvider;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.base.usecases.BaseUseCase;
import com.drarevel.android.domain.trailer.TrailerRepository;

import rx.Observable;

public class SpamTrailerCommentUseCase extends BaseUseCase<Long, Boolean> {
    private TrailerRepository repository;

    public SpamTrailerCommentUseCase(SchedulerProvider schedulerProvider, TrailerRepository repository) {
        super(schedulerProvider);
        this.repository = repository;
    }

    @Override
    protected Observable<Boolean> buildUseCaseObservable(Params<Long> params) {
        // The Boolean result or error from the repository reaches the subscriber unchanged.
        return repository.spamTrailerComment(params);
    }
}
