/*
 * Paged works list: extends BasePageUseCase rather than BaseUseCase, so its result type is a
 * PageBase of ActorWork. buildUseCaseObservable hands the Params with an ActorIdTokenExtp, id and
 * token, to ActorRepository.getActorWorks and returns that Observable as is; the SchedulerProvider
 * goes to the superclass.
 */
package com.drarevel.android.domain.actor.interactors;

import com.drarevel.android.domain.actor.repository.ActorRepository;
import com.drarevel.android.domain.actor.repository.model.ActorWork;
import com.drarevel.android.domain.base.page.PageBase;
import com.drarevel.android.domain.base.providers.SchedulerProvider;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.base.usecases.BasePageUseCase;

import rx.Observable;

public class GetActorWorksUseCase extends BasePageUseCase<ActorRepository.ActorIdTokenExtp, ActorWork> {

    private ActorRepository actorRepository;

    public GetActorWorksUseCase(ActorRepository actorRepository, SchedulerProvider schedulerProvider) {
        super(schedulerProvider);
        this.actorRepository = actorRepository;
    }

    @Override
    protected Observable<? extends PageBase<ActorWork>> buildUseCaseObservable(Params<ActorRepository.ActorIdTokenExtp> params) {
        return actorRepository.getActorWorks(params);
    }
}
