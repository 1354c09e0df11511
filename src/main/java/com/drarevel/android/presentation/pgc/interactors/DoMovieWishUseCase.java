/*
 * Use case that hands adding or cancelling a movie wish to a PgcVideoRepository; the wentWish flag
 * in the params decides which of the two happens.
 */
package com.drarevel.android.presentation.pgc.interactors;

import com.drarevel.android.domain.base.providers.SchedulerProvider;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.base.usecases.BaseUseCase;
import com.drarevel.android.presentation.pgc.modle.PgcVideoRepository;

import rx.Observable;

public class DoMovieWishUseCase extends BaseUseCase<PgcVideoRepository.DoWishExtP, Void> {

    private PgcVideoRepository repository;

    public DoMovieWishUseCase(SchedulerProvider schedulerProvider, PgcVideoRepository repository) {
        super(schedulerProvider);
        this.repository = repository;
    }

    /**
     * With PgcVideoDataRepository, the single emitted item is null, and it arrives only after the
     * server call succeeds and the wish sync record is written.
     */
    @Override
    protected Observable<Void> buildUseCaseObservable(Params<PgcVideoRepository.DoWishExtP> params) {
        return repository.doMovieWishAction(params);
    }
}
