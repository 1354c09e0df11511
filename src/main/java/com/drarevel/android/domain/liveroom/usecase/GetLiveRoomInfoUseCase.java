/*
 * Fetches live-room information by handing the String request params straight to
 * LiveRoomDataRepository.getLiveRoomInfo. The scheduler provider is passed up to BaseUseCase in
 * the constructor, and the repository reference is the only state this class keeps.
 */
package com.drarevel.android.domain.liveroom.usecase;

import com.drarevel.android.data.liveroom.LiveRoomDataRepository;
import com.drarevel.android.domain.base.providers.SchedulerProvider;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.base.usecases.BaseUseCase;
import com.drarevel.android.domain.liveroom.repository.model.LiveRoomInfoBean;

import rx.Observable;

public class GetLiveRoomInfoUseCase extends BaseUseCase<String, LiveRoomInfoBean> {
    private final LiveRoomDataRepository repository;

    public GetLiveRoomInfoUseCase(SchedulerProvider schedulerProvider, LiveRoomDataRepository repository) {
        super(schedulerProvider);
        this.repository = repository;
    }

    @Override
    protected Observable<? extends LiveRoomInfoBean> buildUseCaseObservable(Params<String> params) {
        // The repository's observable is returned as is, with no mapping or error handling added
        // in this method.
        return repository.getLiveRoomInfo(params);
    }
}
