/*
 * Posts a reply under a short comment. The Params hold the comment id, reply content and refer
 * value, and go untouched to ShortCommentRepository.postCommentsReplies. The scheduler provider is
 * only passed up to the BaseUseCase constructor.
 */
package com.drarevel.android.domain.mc.interactors;

import com.drarevel.android.domain.base.providers.SchedulerProvider;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.base.usecases.BaseUseCase;
import com.drarevel.android.domain.mc.repository.ShortCommentRepository;

import rx.Observable;

public class PostCommentsRepliesUseCase extends BaseUseCase<ShortCommentRepository.PostCommentsRepliesExtP,Long>{

    private ShortCommentRepository mShortCommentRepository;

    public PostCommentsRepliesUseCase(SchedulerProvider schedulerProvider, ShortCommentRepository shortCommentRepository) {
        super(schedulerProvider);
        mShortCommentRepository = shortCommentRepository;
    }

    @Override
    protected Observable<Long> buildUseCaseObservable(Params<ShortCommentRepository.PostCommentsRepliesExtP> params) {
        // No validation or transformation happens here, so empty content reaches the repository as
        // is.
        return mShortCommentRepository.postCommentsReplies(params);
    }
}
