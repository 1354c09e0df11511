/*
 * Fetches an Integer count by forwarding the Long params to
 * ShortCommentRepository.getUserRecordCount.
 */
package com.drarevel.android.domain.mc.interactors;

import com.drarevel.android.domain.base.providers.SchedulerProvider;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.base.usecases.BaseUseCase;
import com.drarevel.android.domain.mc.repository.ShortCommentRepository;

import rx.Observable;

/**
 * 获取用户的短评点评数 包括(短评和点评及同时存在两种的)
 */

public class GetUserRecordCountUseCase extends BaseUseCase<Long, Integer> {

    private ShortCommentRepository mShortCommentRepository;

    public GetUserRecordCountUseCase(SchedulerProvider schedulerProvider, ShortCommentRepository shortCommentRepository) {
        super(schedulerProvider);
        this.mShortCommentRepository = shortCommentRepository;
    }

    @Override
    protected Observable<? extends Integer> buildUseCaseObservable(Params<Long> params) {
        // No counting or summing happens here; the Integer is exactly what the repository emits,
        // and errors are passed on uncaught.
        return mShortCommentRepository.getUserRecordCount(params);
    }
}
