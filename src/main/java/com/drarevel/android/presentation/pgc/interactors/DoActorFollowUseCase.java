/*
 * Use case that hands an actor follow request to a PgcVideoRepository and emits the state integer
 * the repository derives from the server reply. BaseUseCase receives the SchedulerProvider, while
 * this class only supplies the Observable.
 */
package com.drarevel.android.presentation.pgc.interactors;

import com.drarevel.android.domain.base.providers.SchedulerProvider;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.base.usecases.BaseUseCase;
import com.drarevel.android.presentation.pgc.modle.PgcVideoRepository;

import rx.Observable;

public class DoActorFollowUseCase extends BaseUseCase<PgcVideoRepository.ActorFollowExtp, Integer> {

    private PgcVideoRepository repository;

    public DoActorFollowUseCase(SchedulerProvider schedulerProvider, PgcVideoRepository repository) {
        super(schedulerProvider);
        this.repository = repository;
    }

    /**
     * Params are passed through unchanged; the repository reads id and token from mExtP.
     */
    @Override
    protected Observable<Integer> buildUseCaseObservable(Params<PgcVideoRepository.ActorFollowExtp> params) {
        return repository.doActorFollow(params);
    }
}
