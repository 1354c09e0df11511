/*
 * Looks up related people: buildUseCaseObservable forwards the Params<Long> to
 * ActorRepository.getActorRelatedActor and returns the resulting Observable of a RelatedActor list
 * unchanged, with no filtering or empty-list handling here. The SchedulerProvider is passed on to
 * BaseUseCase.
 */
package com.drarevel.android.domain.actor.interactors;

import com.drarevel.android.domain.actor.repository.ActorRepository;
import com.drarevel.android.domain.actor.repository.model.RelatedActor;
import com.drarevel.android.domain.base.providers.SchedulerProvider;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.base.usecases.BaseUseCase;

import java.util.List;

import rx.Observable;

public class GetActorRelatedActorUseCase extends BaseUseCase<Long, List<RelatedActor>> {
    private ActorRepository actorRepository;

    public GetActorRelatedActorUseCase(ActorRepository actorRepository, SchedulerProvider schedulerProvider) {
        super(schedulerProvider);
        this.actorRepository = actorRepository;
    }

    @Override
    protected Observable<List<RelatedActor>> buildUseCaseObservable(Params<Long> params) {
        return actorRepository.getActorRelatedActor(params);
    }
}
