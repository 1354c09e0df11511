/*
 * Loads person info: buildUseCaseObservable passes Params holding an ActorInfoExtp, with its id,
 * refer and token, directly to ActorRepository.getActorInfo and returns its Observable<ActorInfo>
 * without mapping. The SchedulerProvider is given only to the BaseUseCase superclass constructor.
 */
package com.drarevel.android.domain.actor.interactors;

import com.drarevel.android.domain.actor.repository.ActorRepository;
import com.drarevel.android.domain.actor.repository.model.ActorInfo;
import com.drarevel.android.domain.base.providers.SchedulerProvider;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.base.usecases.BaseUseCase;

import rx.Observable;

public class GetActorInfoUseCase extends BaseUseCase<ActorRepository.ActorInfoExtp, ActorInfo> {

    private ActorRepository actorRepository;

    public GetActorInfoUseCase(ActorRepository actorRepository, SchedulerProvider schedulerProvider) {
        super(schedulerProvider);
        this.actorRepository = actorRepository;
    }

    @Override
    protected Observable<? extends ActorInfo> buildUseCaseObservable(Params<ActorRepository.ActorInfoExtp> params) {
        return actorRepository.getActorInfo(params);
    }
}
