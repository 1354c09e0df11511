/*
 * Fetches a page of trailers for a movie by passing MovieTrailerExtP parameters to
 * TrailerRepository.getMovieTrailers. It extends BasePageUseCase rather than BaseUseCase, so the
 * result is a PageBase of TrailerBean rather than a single value.
 */
package com.drarevel.android.domain.trailer.interactors;

import com.drarevel.android.domain.base.page.PageBase;
import com.drarevel.android.domain.base.providers.SchedulerProvider;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.base.usecases.BasePageUseCase;
import com.drarevel.android.domain.trailer.TrailerRepository;
import com.drarevel.android.domain.trailer.models.TrailerBean;

import rx.Observable;

public class GetMovieTrailerUseCase extends BasePageUseCase<TrailerRepository.MovieTrailerExtP, TrailerBean> {
    private TrailerRepository repository;

    public GetMovieTrailerUseCase(SchedulerProvider schedulerProvider, TrailerRepository repository) {
        super(schedulerProvider);
        this.repository = repository;
    }

    @Override
    protected Observable<? extends PageBase<TrailerBean>> buildUseCaseObservable(Params<TrailerRepository.MovieTrailerExtP> params) {
        // The repository builds each page, and this method adds no filtering or mapping of the
        // TrailerBean items.
        return repository.getMovieTrailers(params);
    }
}
