/*
 * Loads one page of ReplyStatusWrap items by forwarding the GetCommentsRepliesExtP params to
 * ShortCommentRepository.getCommentsReplies. It extends BasePageUseCase rather than BaseUseCase,
 * so the result is a PageBase whose paging getters tell the caller whether more pages follow.
 */
package com.drarevel.android.domain.mc.interactors;

import com.drarevel.android.data.mc.bean.ReplyStatusWrap;
import com.drarevel.android.domain.base.page.PageBase;
import com.drarevel.android.domain.base.providers.SchedulerProvider;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.base.usecases.BasePageUseCase;
import com.drarevel.android.domain.mc.repository.ShortCommentRepository;

import rx.Observable;

/**
 * 获取短评的回复
 */
public class GetCommentsRepliesUseCase extends BasePageUseCase<ShortCommentRepository.GetCommentsRepliesExtP, ReplyStatusWrap> {
    private ShortCommentRepository mShortCommentRepository;

    public GetCommentsRepliesUseCase(SchedulerProvider schedulerProvider, ShortCommentRepository shortCommentRepository) {
        super(schedulerProvider);
        this.mShortCommentRepository = shortCommentRepository;
    }

    @Override
    protected Observable<PageBase<ReplyStatusWrap>> buildUseCaseObservable(Params<ShortCommentRepository.GetCommentsRepliesExtP> item) {
        // The page is returned exactly as the repository builds it.
        return mShortCommentRepository.getCommentsReplies(item);
    }
}
