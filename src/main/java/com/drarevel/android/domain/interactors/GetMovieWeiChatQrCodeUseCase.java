/*
 * Emits the String from ShareCardRepository.getMovieWeiChatQrCode for the given Params, with
 * scheduling applied by BaseUseCase.execute().
 */
package com.drarevel.android.domain.interactors;

import com.drarevel.android.domain.base.providers.SchedulerProvider;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.base.usecases.BaseUseCase;
import com.drarevel.android.domain.repository.ShareCardRepository;

import rx.Observable;

public class GetMovieWeiChatQrCodeUseCase extends BaseUseCase<Long, String> {
    private ShareCardRepository shareCardRepository;

    public GetMovieWeiChatQrCodeUseCase(SchedulerProvider schedulerProvider, ShareCardRepository shareCardRepository) {
        super(schedulerProvider);
        this.shareCardRepository = shareCardRepository;
    }

    @Override
    protected Observable<? extends String> buildUseCaseObservable(Params<Long> params) {

        // The Params are handed on unchanged, and whatever the repository's observable emits
        // reaches the caller as is.
        return shareCardRepository.getMovieWeiChatQrCode(params);
    }
}
