/*
 * Posts a new comment on a trailer by passing the request parameters straight to
 * TrailerRepository.addTrailerComment. The scheduler provider goes up to BaseUseCase; this class
 * adds only the observable it builds.
 */
package com.drarevel.android.domain.trailer.interactors;

import com.drarevel.android.domain.base.providers.SchedulerProvider;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.base.usecases.BaseUseCase;
import com.drarevel.android.domain.trailer.TrailerRepository;

import rx.Observable;

public class AddTrailerCommentUseCase extends BaseUseCase<TrailerRepository.AddTrailerCommentExtP, Boolean> {
    private TrailerRepository repository;

    public AddTrailerCommentUseCase(SchedulerProvider schedulerProvider, TrailerRepository repository) {
        super(schedulerProvider);
        this.repository = repository;
    }

    @Override
    protected Observable<? extends Boolean> buildUseCaseObservable(Params<TrailerRepository.AddTrailerCommentExtP> params) {
        // Nothing is checked or mapped here, so the Boolean or error the repository emits reaches
        // the subscriber unchanged.
        return repository.addTrailerComment(params);
    }
}
