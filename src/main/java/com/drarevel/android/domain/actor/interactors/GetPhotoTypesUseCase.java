/*
 * Gets photo types for a Long id: buildUseCaseObservable passes the Params<Long> to
 * ActorRepository.getPhotoTypes and returns its Observable of a PhotoType list unchanged. The
 * constructor takes the SchedulerProvider first and the repository second, the reverse of
 * DoActorFollowUseCase.
 */
package com.drarevel.android.domain.actor.interactors;

import com.drarevel.android.domain.actor.repository.ActorRepository;
import com.drarevel.android.domain.actor.repository.model.PhotoType;
import com.drarevel.android.domain.base.providers.SchedulerProvider;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.base.usecases.BaseUseCase;

import java.util.List;

import rx.Observable;

public class GetPhotoTypesUseCase extends BaseUseCase<Long, List<PhotoType>> {

    private ActorRepository repository;

    public GetPhotoTypesUseCase(SchedulerProvider schedulerProvider, ActorRepository repository) {
        super(schedulerProvider);
        this.repository = repository;
    }

    @Override
    protected Observable<List<PhotoType>> buildUseCaseObservable(Params<Long> params) {
        return repository.getPhotoTypes(params);
    }
}
