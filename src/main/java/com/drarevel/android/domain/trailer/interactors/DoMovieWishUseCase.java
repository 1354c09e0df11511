/*
 * Runs a movie wish action by forwarding DoWishExtP parameters to
 * TrailerRepository.doMovieWishAction. The scheduler provider goes to BaseUseCase, and this class
 * builds only the observable.
 */
package com.drarevel.android.domain.trailer.interactors;

import com.drarevel.android.domain.base.providers.SchedulerProvider;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.base.usecases.BaseUseCase;
import com.drarevel.android.domain.trailer.TrailerRepository;

import rx.Observable;

public class DoMovieWishUseCase extends BaseUseCase<TrailerRepository.DoWishExtP, Void> {
    private TrailerRepository repository;

    public DoMovieWishUseCase(SchedulerProvider schedulerProvider, TrailerRepository repository) {
        super(schedulerProvider);
        this.repository = repository;
    }

    @Override
    protected Observable<Void> buildUseCaseObservable(Params<TrailerRepository.DoWishExtP> params) {
        // The result type is Void, so any emitted item can only be null, and subscribers learn the
        // outcome from completion or error.
        return repository.doMovieWishAction(params);
    }
}
