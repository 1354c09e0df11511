/*
 * Fetches the String returned by ShortCommentRepository.getMovieWeiChatQrCode for the given Long
 * params and passes it on.
 */
package com.drarevel.android.domain.mc.interactors;

import com.drarevel.android.domain.base.providers.SchedulerProvider;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.base.usecases.BaseUseCase;
import com.drarevel.android.domain.mc.repository.ShortCommentRepository;

import rx.Observable;

/**
 * 获取短评返现微信二维码
 */

public class GetMovieWeiChatQrCodeUseCase extends BaseUseCase<Long, String> {

    private ShortCommentRepository mShortCommentRepository;

    public GetMovieWeiChatQrCodeUseCase(SchedulerProvider schedulerProvider, ShortCommentRepository shortCommentRepository) {
        super(schedulerProvider);
        this.mShortCommentRepository = shortCommentRepository;
    }

    @Override
    protected Observable<String> buildUseCaseObservable(Params<Long> params) {
        // What the String holds is decided by the repository; no parsing, null check or error
        // handling is done here.
        return mShortCommentRepository.getMovieWeiChatQrCode(params);
    }
}
