/*
 * Deletes replies through ShortCommentRepository.deleteCommentsReplies, passing the
 * DeleteCommentsRepliesExtP params through and returning the repository's Long observable.
 */
package com.drarevel.android.domain.mc.interactors;

import com.drarevel.android.domain.base.providers.SchedulerProvider;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.base.usecases.BaseUseCase;
import com.drarevel.android.domain.mc.repository.ShortCommentRepository;

import rx.Observable;

/**
 * 删除短评的回复
 */
public class DeleteCommentsRepliesUseCase extends BaseUseCase<ShortCommentRepository.DeleteCommentsRepliesExtP, Long> {

    private ShortCommentRepository mShortCommentRepository;

    public DeleteCommentsRepliesUseCase(SchedulerProvider schedulerProvider, ShortCommentRepository shortCommentRepository) {
        super(schedulerProvider);
        this.mShortCommentRepository = shortCommentRepository;
    }

    @Override
    protected Observable<? extends Long> buildUseCaseObservable(Params<ShortCommentRepository.DeleteCommentsRepliesExtP> params) {
        // The Long result is not turned into a success flag here, so callers must interpret it
        // themselves; errors are not caught either.
        return mShortCommentRepository.deleteCommentsReplies(params);
    }


}
