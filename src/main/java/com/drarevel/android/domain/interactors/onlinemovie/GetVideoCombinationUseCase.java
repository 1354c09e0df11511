/*
 * Loads a CombinationModel for the given VideoCombinationExtP parameters through the online movie
 * repository; the use case adds no logic, so the params pass straight to getVideoCombination and
 * its observable is returned as built.
 */
package com.drarevel.android.domain.interactors.onlinemovie;

import com.drarevel.android.data.onlinemovie.OnlineMovieDataRepository;
import com.drarevel.android.domain.base.providers.SchedulerProvider;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.base.usecases.BaseUseCase;
import com.drarevel.android.domain.repository.onlinemovie.OnlineMovieRepository;
import com.drarevel.android.domain.repository.onlinemovie.model.CombinationModel;

import rx.Observable;

public final class GetVideoCombinationUseCase extends BaseUseCase<OnlineMovieRepository.VideoCombinationExtP, CombinationModel> {

    private final OnlineMovieDataRepository mRepository;

    public GetVideoCombinationUseCase(SchedulerProvider schedulerProvider, OnlineMovieDataRepository repository) {
        super(schedulerProvider);
        mRepository = repository;
    }

    /**
     * The wildcard return type lets the repository emit a subclass of CombinationModel.
     */
    @Override
    protected Observable<? extends CombinationModel> buildUseCaseObservable(Params<OnlineMovieRepository.VideoCombinationExtP> params) {
        return mRepository.getVideoCombination(params);
    }


}
