/*
 * Marks a trailer comment as approved by handing DoApproveExtP parameters to
 * TrailerRepository.approveTrailerComment. The scheduler provider is passed to BaseUseCase, and
 * this class builds only the observable.
 */
package com.drarevel.android.domain.trailer.interactors;

import com.drarevel.android.domain.base.providers.SchedulerProvider;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.base.usecases.BaseUseCase;
import com.drarevel.android.domain.trailer.TrailerRepository;

import rx.Observable;

public class ApproveTrailerCommentUseCase extends BaseUseCase<TrailerRepository.DoApproveExtP, Boolean> {
    private TrailerRepository repository;

    public ApproveTrailerCommentUseCase(SchedulerProvider schedulerProvider, TrailerRepository repository) {
        super(schedulerProvider);
        this.repository = repository;
    }

    @Override
    protected Observable<Boolean> buildUseCaseObservable(Params<TrailerRepository.DoApproveExtP> params) {
        // The repository observable is returned as is, so its Boolean result and any error pass
        // straight through.
        return repository.approveTrailerComment(params);
    }
}
