/*
 * Edits an existing short comment through the shared use-case base. The constructor hands the
 * scheduler provider to BaseUseCase. Each build call forwards the caller's Params of comment id,
 * movie id, content, score and spoiler flag to ShortCommentRepository.
 */
package com.drarevel.android.domain.mc.interactors;

import com.drarevel.android.domain.base.providers.SchedulerProvider;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.base.usecases.BaseUseCase;
import com.drarevel.android.domain.mc.repository.ShortCommentRepository;

import rx.Observable;

public class ModifyShortCommentUseCase extends BaseUseCase<ShortCommentRepository.ModifyShortCommentExtP, Long> {

    private ShortCommentRepository mShortCommentRepository;

    public ModifyShortCommentUseCase(SchedulerProvider schedulerProvider, ShortCommentRepository shortCommentRepository) {
        super(schedulerProvider);
        mShortCommentRepository = shortCommentRepository;
    }

    @Override
    protected Observable<? extends Long> buildUseCaseObservable(Params<ShortCommentRepository.ModifyShortCommentExtP> params) {
        // The repository's Long Observable is returned without mapping or checks.
        return mShortCommentRepository.modifyShortComment(params);
    }
}
