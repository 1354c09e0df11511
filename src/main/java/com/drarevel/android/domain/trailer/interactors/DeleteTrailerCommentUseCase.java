/*
 * Deletes a trailer comment by passing a Long payload to TrailerRepository.deleteTrailerComment.
 * The scheduler provider goes to BaseUseCase, and this class supplies only the observable.
 */
package com.drarevel.android.domain.trailer.interactors;

import com.drarevel.android.domain.base.providers.SchedulerProvider;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.base.usecases.BaseUseCase;
import com.drarevel.android.domain.trailer.TrailerRepository;

import rx.Observable;

public class DeleteTrailerCommentUseCase extends BaseUseCase<Long, Boolean> {
    private TrailerRepository repository;

    public DeleteTrailerCommentUseCase(SchedulerProvider schedulerProvider, TrailerRepository repository) {
        super(schedulerProvider);
        this.repository = repository;
    }

    @Override
    protected Observable<Boolean> buildUseCaseObservable(Params<Long> params) {
        // The Long payload is not checked here, so zero or negative values go to the repository as
        // given.
        return repository.deleteTrailerComment(params);
    }
}
