/*
 * Looks up the movie linked to a trailer by passing a Long payload to
 * TrailerRepository.getRelatedMovie and emitting a SimpleMovie. The repository field is final, so
 * it cannot be swapped after construction.
 */
package com.drarevel.android.domain.trailer.interactors;

import com.drarevel.android.domain.base.providers.SchedulerProvider;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.base.usecases.BaseUseCase;
import com.drarevel.android.domain.trailer.TrailerRepository;
import com.drarevel.android.domain.trailer.models.SimpleMovie;

import rx.Observable;

public class GetTrailerMovieUseCase extends BaseUseCase<Long, SimpleMovie> {
    private final TrailerRepository repository;

    public GetTrailerMovieUseCase(SchedulerProvider schedulerProvider, TrailerRepository repository) {
        super(schedulerProvider);
        this.repository = repository;
    }

    @Override
    protected Observable<? extends SimpleMovie> buildUseCaseObservable(Params<Long> params) {
        // The wildcard return type lets the repository emit a subclass of SimpleMovie without any
        // cast here.
        return repository.getRelatedMovie(params);
    }
}
