/*
 * Emits the MovieWrap from ShareCardRepository.getMovieDetail, passing the Params through as
 * given, with scheduling added by BaseUseCase.execute().
 */
package com.drarevel.android.domain.interactors;

import com.drarevel.android.data.sharecard.beam.MovieWrap;
import com.drarevel.android.domain.base.providers.SchedulerProvider;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.base.usecases.BaseUseCase;
import com.drarevel.android.domain.repository.ShareCardRepository;

import rx.Observable;

public class GetMovieDetailUseCase extends BaseUseCase<Long, MovieWrap> {

    private ShareCardRepository shareCardRepository;

    /**
     * The provider passed here decides which schedulers execute() applies. A null provider fails
     * when execute() runs.
     */
    public GetMovieDetailUseCase(SchedulerProvider schedulerProvider, ShareCardRepository shareCardRepository) {
        super(schedulerProvider);
        this.shareCardRepository = shareCardRepository;
    }

    @Override
    protected Observable<? extends MovieWrap> buildUseCaseObservable(Params<Long> params) {
        return shareCardRepository.getMovieDetail(params);
    }
}
