/*
 * Fetches the full details of one movie comment by forwarding the Long params to
 * ShortCommentRepository.getMovieCommentInfo.
 */
package com.drarevel.android.domain.mc.interactors;

import com.drarevel.android.data.mc.bean.Comment;
import com.drarevel.android.domain.base.providers.SchedulerProvider;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.base.usecases.BaseUseCase;
import com.drarevel.android.domain.mc.repository.ShortCommentRepository;

import rx.Observable;

/**
 * 获取电影评论完整信息
 */
public class GetMovieCommentInfoUseCase extends BaseUseCase<Long, Comment> {

    private ShortCommentRepository mShortCommentRepository;

    public GetMovieCommentInfoUseCase(SchedulerProvider schedulerProvider, ShortCommentRepository shortCommentRepository) {
        super(schedulerProvider);
        this.mShortCommentRepository = shortCommentRepository;
    }

    @Override
    protected Observable<Comment> buildUseCaseObservable(Params<Long> params) {
        // There is no error fallback here, unlike GetMyShortCommentUseCase, which turns failures
        // into a null Comment.
        return mShortCommentRepository.getMovieCommentInfo(params);
    }
}
