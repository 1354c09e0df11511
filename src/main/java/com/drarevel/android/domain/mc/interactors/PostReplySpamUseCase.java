/*
 * Reports a reply as spam by forwarding Params with a reply id and user id to
 * ShortCommentRepository.postReplySpam. Its Long result is emitted through the BaseUseCase
 * machinery set up in the constructor.
 */
package com.drarevel.android.domain.mc.interactors;

import com.drarevel.android.domain.base.providers.SchedulerProvider;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.base.usecases.BaseUseCase;
import com.drarevel.android.domain.mc.repository.ShortCommentRepository;

import rx.Observable;

public class PostReplySpamUseCase extends BaseUseCase<ShortCommentRepository.PostReplySpamExpt, Long> {
    private ShortCommentRepository mShortCommentRepository;

    public PostReplySpamUseCase(SchedulerProvider schedulerProvider, ShortCommentRepository shortCommentRepository) {
        super(schedulerProvider);
        mShortCommentRepository = shortCommentRepository;
    }

    @Override
    protected Observable<Long> buildUseCaseObservable(Params<ShortCommentRepository.PostReplySpamExpt> params) {
        // Ids left at their default of 0 are passed on unchecked.
        return mShortCommentRepository.postReplySpam(params);
    }
}
