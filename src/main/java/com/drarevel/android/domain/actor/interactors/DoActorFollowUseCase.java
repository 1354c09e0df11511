/*
 * Follow action for a person: buildUseCaseObservable passes the Params carrying an
 * ActorIdTokenExtp, an id plus a token, straight to ActorRepository.doActorFollow and returns its
 * Integer Observable unchanged. The SchedulerProvider goes only to the BaseUseCase constructor,
 * and the repository is kept for that single call.
 */
package com.drarevel.android.domain.actor.interactors;

import com.drarevel.android.domain.actor.repository.ActorRepository;
import com.drarevel.android.domain.base.providers.SchedulerProvider;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.base.usecases.BaseUseCase;

import rx.Observable;

public class DoActorFollowUseCase extends BaseUseCase<ActorRepository.ActorIdTokenExtp, Integer> {
    private ActorRepository actorRepository;

    public DoActorFollowUseCase(ActorRepository actorRepository, SchedulerProvider schedulerProvider) {
        super(schedulerProvider);
        this.actorRepository = actorRepository;
    }

    @Override
    protected Observable<Integer> buildUseCaseObservable(Params<ActorRepository.ActorIdTokenExtp> params) {
        return actorRepository.doActorFollow(params);
    }
}
