/*
 * Reports a video play event through the online movie repository: the PlayTimesExtP parameters go
 * unchanged to countVideoPlayTimes, and the emitted value is typed only as Object.
 */
package com.drarevel.android.domain.interactors.onlinemovie;

import com.drarevel.android.data.onlinemovie.OnlineMovieDataRepository;
import com.drarevel.android.domain.base.providers.SchedulerProvider;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.base.usecases.BaseUseCase;
import com.drarevel.android.domain.repository.onlinemovie.OnlineMovieRepository;

import rx.Observable;

public final class CountVideoPlayTimesUseCase extends BaseUseCase<OnlineMovieRepository.PlayTimesExtP, Object> {

    /**
     * Held as the concrete OnlineMovieDataRepository; only the parameter type comes from the
     * OnlineMovieRepository interface, and the field is set once in the constructor.
     */
    private final OnlineMovieDataRepository mRepository;

    public CountVideoPlayTimesUseCase(SchedulerProvider schedulerProvider, OnlineMovieDataRepository repository) {
        super(schedulerProvider);
        mRepository = repository;
    }

    @Override
    protected Observable<?> buildUseCaseObservable(Params<OnlineMovieRepository.PlayTimesExtP> params) {
        return mRepository.countVideoPlayTimes(params);
    }
}
