/*
 * Fetches a person's big-events list: buildUseCaseObservable forwards the Params<Long> unchanged
 * to ActorRepository.getActorBigEventsList and returns that Observable as is, without mapping or
 * error handling. The SchedulerProvider is handed to BaseUseCase, and the repository field is set
 * once in the constructor.
 */
package com.drarevel.android.domain.actor.interactors;

import com.drarevel.android.data.actor.model.ActorBigEventsList;
import com.drarevel.android.domain.actor.repository.ActorRepository;
import com.drarevel.android.domain.base.providers.SchedulerProvider;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.base.usecases.BaseUseCase;

import rx.Observable;

public class GetActorBigEventsUserCase extends BaseUseCase<Long, ActorBigEventsList> {


    private ActorRepository actorRepository;

    public GetActorBigEventsUserCase(ActorRepository actorRepository, SchedulerProvider schedulerProvider) {
        super(schedulerProvider);
        this.actorRepository = actorRepository;
    }

    @Override
    protected Observable<? extends ActorBigEventsList> buildUseCaseObservable(Params<Long> params) {
        return actorRepository.getActorBigEventsList(params);
    }

}
