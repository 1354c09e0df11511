/*
 * Gets photos of one type: buildUseCaseObservable forwards Params holding a PhotoInfoExpt, an id
 * plus an int type, to ActorRepository.getPhotosByType and returns that Observable of a PhotoInfo
 * list unchanged. The constructor takes the SchedulerProvider before the repository and passes the
 * former to BaseUseCase.
 */
package com.drarevel.android.domain.actor.interactors;

import com.drarevel.android.domain.actor.repository.ActorRepository;
import com.drarevel.android.domain.actor.repository.model.PhotoInfo;
import com.drarevel.android.domain.base.providers.SchedulerProvider;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.base.usecases.BaseUseCase;

import java.util.List;

import rx.Observable;

public class GetPhotosByTypeUseCase extends BaseUseCase<ActorRepository.PhotoInfoExpt, List<PhotoInfo>> {

    private ActorRepository repository;

    public GetPhotosByTypeUseCase(SchedulerProvider schedulerProvider, ActorRepository repository) {
        super(schedulerProvider);
        this.repository = repository;
    }

    @Override
    protected Observable<List<PhotoInfo>> buildUseCaseObservable(Params<ActorRepository.PhotoInfoExpt> photoInfoExptParams) {
        return repository.getPhotosByType(photoInfoExptParams);
    }
}
