/*
 * Files a spam report by forwarding the Long params to ShortCommentRepository.doSpamReport.
 */
package com.drarevel.android.domain.mc.interactors;

import com.drarevel.android.domain.base.providers.SchedulerProvider;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.base.usecases.BaseUseCase;
import com.drarevel.android.domain.mc.repository.ShortCommentRepository;

import rx.Observable;

public class DoSpamReportUseCase extends BaseUseCase<Long, Long> {
    private ShortCommentRepository repository;

    public DoSpamReportUseCase(SchedulerProvider schedulerProvider, ShortCommentRepository repository) {
        super(schedulerProvider);
        this.repository = repository;
    }

    @Override
    protected Observable<Long> buildUseCaseObservable(Params<Long> item) {
        // Both input and result are Long; the result passes through unchanged, without the success
        // check done in DeleteShortCommentUseCase.
        return repository.doSpamReport(item);
    }
}
