/*
 * Loads a page of a user's short comments, each a UserShortComment with its related movie, from
 * ShortCommentRepository.getUserShortComments.
 */
package com.drarevel.android.domain.mc.interactors;

import com.drarevel.android.domain.base.page.PageBase;
import com.drarevel.android.domain.base.providers.SchedulerProvider;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.base.usecases.BasePageUseCase;
import com.drarevel.android.domain.mc.bean.UserShortComment;
import com.drarevel.android.domain.mc.repository.ShortCommentRepository;

import rx.Observable;

/**
 * 获取用户短评列表
 */

public class GetUserShortCommentsUseCase extends BasePageUseCase<Void, UserShortComment> {

    private ShortCommentRepository mShortCommentRepository;

    public GetUserShortCommentsUseCase(SchedulerProvider schedulerProvider, ShortCommentRepository shortCommentRepository) {
        super(schedulerProvider);
        this.mShortCommentRepository = shortCommentRepository;
    }

    /**
     * The Void type parameter means the params carry no extra payload of their own, yet the whole
     * Params object is still handed to the repository.
     */
    @Override
    protected Observable<? extends PageBase<UserShortComment>> buildUseCaseObservable(Params<Void> params) {
        return mShortCommentRepository.getUserShortComments(params);
    }
}
