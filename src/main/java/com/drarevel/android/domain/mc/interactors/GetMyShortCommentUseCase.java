/*
 * Fetches the current user's short comment through ShortCommentRepository.getMyShortComment,
 * replacing any error with a null Comment.
 */
package com.drarevel.android.domain.mc.interactors;

import com.drarevel.android.data.mc.bean.Comment;
import com.drarevel.android.domain.base.providers.SchedulerProvider;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.base.usecases.BaseUseCase;
import com.drarevel.android.domain.mc.repository.ShortCommentRepository;

import rx.Observable;
import rx.functions.Func1;

/**
 * 获取我的短评
 */

public class GetMyShortCommentUseCase extends BaseUseCase<Long, Comment> {

    private ShortCommentRepository mShortCommentRepository;

    public GetMyShortCommentUseCase(SchedulerProvider schedulerProvider, ShortCommentRepository shortCommentRepository) {
        super(schedulerProvider);
        this.mShortCommentRepository = shortCommentRepository;
    }

    @Override
    protected Observable<? extends Comment> buildUseCaseObservable(Params<Long> params) {
        // onErrorReturn turns every failure into a null emission followed by completion, so
        // subscribers' onError is not reached for repository errors and a null Comment can mean
        // either no comment or a failed request.
        return mShortCommentRepository.getMyShortComment(params).onErrorReturn(new Func1<Throwable, Comment>() {
            @Override
            public Comment call(Throwable throwable) {
                return null;
            }
        });
    }
}
