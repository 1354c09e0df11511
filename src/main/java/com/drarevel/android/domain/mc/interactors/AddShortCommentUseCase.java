/*
 * Adds a short comment by passing the AddShortCommentExtP params to
 * ShortCommentRepository.addShortComment and returning its Long observable.
 */
package com.drarevel.android.domain.mc.interactors;

import com.drarevel.android.domain.base.providers.SchedulerProvider;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.base.usecases.BaseUseCase;
import com.drarevel.android.domain.mc.repository.ShortCommentRepository;

import rx.Observable;

/**
 * 增加短评
 */

public class AddShortCommentUseCase extends BaseUseCase<ShortCommentRepository.AddShortCommentExtP, Long> {

    private ShortCommentRepository mShortCommentRepository;

    public AddShortCommentUseCase(SchedulerProvider schedulerProvider,ShortCommentRepository shortCommentRepository) {
        super(schedulerProvider);
        this.mShortCommentRepository = shortCommentRepository;
    }

    @Override
    protected Observable<? extends Long> buildUseCaseObservable(Params<ShortCommentRepository.AddShortCommentExtP> params) {
        // The emitted Long is whatever the repository returns; no success check is made here,
        // unlike DeleteShortCommentUseCase, which maps its Long to a Boolean.
        return mShortCommentRepository.addShortComment(params);
    }
}
