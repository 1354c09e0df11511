/*
 * Fetches UGC switch settings: buildUseCaseObservable passes Params holding a UGCEntranceExpt, id
 * and type, to ActorRepository.getUGCEntrance; the names differ, but the call is a plain forward
 * returning UGCSwitchs. The SchedulerProvider goes to BaseUseCase, and the repository is kept in a
 * field.
 */
package com.drarevel.android.domain.actor.interactors;

import com.drarevel.android.data.actor.model.UGCSwitchs;
import com.drarevel.android.domain.actor.repository.ActorRepository;
import com.drarevel.android.domain.base.providers.SchedulerProvider;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.base.usecases.BaseUseCase;

import rx.Observable;

public class GetUGCSwitchUseCase extends BaseUseCase<ActorRepository.UGCEntranceExpt, UGCSwitchs> {

    private ActorRepository actorRepository;

    public GetUGCSwitchUseCase(SchedulerProvider schedulerProvider, ActorRepository actorRepository) {
        super(schedulerProvider);
        this.actorRepository = actorRepository;
    }

    @Override
    protected Observable<? extends UGCSwitchs> buildUseCaseObservable(Params<ActorRepository.UGCEntranceExpt> request) {
        return actorRepository.getUGCEntrance(request);
    }
}
