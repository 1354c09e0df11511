/*
 * Reports a trailer play count by forwarding PlayTimesExtP parameters to
 * TrailerRepository.countVideoPlayTimes. Both the class and its repository field are final, unlike
 * most sibling use cases.
 */
package com.drarevel.android.domain.trailer.interactors;

import com.drarevel.android.domain.base.providers.SchedulerProvider;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.base.usecases.BaseUseCase;
import com.drarevel.android.domain.trailer.TrailerRepository;

import rx.Observable;

public final class CountVideoPlayTimesUseCase extends BaseUseCase<TrailerRepository.PlayTimesExtP, Object> {
    private final TrailerRepository repository;

    public CountVideoPlayTimesUseCase(SchedulerProvider schedulerProvider, TrailerRepository repository) {
        super(schedulerProvider);
        this.repository = repository;
    }

    @Override
    protected Observable<?> buildUseCaseObservable(Params<TrailerRepository.PlayTimesExtP> params) {
        return repository.countVideoPlayTimes(params);
    }
}
