/*
 * Loads the exclusive-video list for a Long key by passing the params unchanged to the
 * repository's getExclusiveVideos.
 */
package com.drarevel.android.domain.interactors.onlinemovie;

import com.drarevel.android.data.onlinemovie.OnlineMovieDataRepository;
import com.drarevel.android.domain.base.providers.SchedulerProvider;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.base.usecases.BaseUseCase;
import com.drarevel.android.domain.repository.onlinemovie.model.ExclusiveVideo;

import java.util.List;

import rx.Observable;

public class GetExclusiveVideoUseCase extends BaseUseCase<Long, List<ExclusiveVideo>> {
    private OnlineMovieDataRepository repository;

    /**
     * The scheduler provider goes to the base class; the repository is kept for the single call
     * below.
     */
    public GetExclusiveVideoUseCase(SchedulerProvider schedulerProvider, OnlineMovieDataRepository
            repository) {
        super(schedulerProvider);
        this.repository = repository;
    }

    /**
     * Declares the exact type Observable<List<ExclusiveVideo>> instead of a wildcard, so the
     * repository method must return that type.
     */
    @Override
    protected Observable<List<ExclusiveVideo>> buildUseCaseObservable(Params<Long> params) {
        return repository.getExclusiveVideos(params);
    }
}
