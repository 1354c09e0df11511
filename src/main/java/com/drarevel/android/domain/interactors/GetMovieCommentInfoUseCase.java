/*
 * Emits the MovieComment from ShareCardRepository.getMovieCommentInfo for the given Params. Worker
 * and UI threads come from the provider through BaseUseCase.execute().
 */
package com.drarevel.android.domain.interactors;

import com.drarevel.android.data.sharecard.beam.MovieComment;
import com.drarevel.android.domain.base.providers.SchedulerProvider;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.base.usecases.BaseUseCase;
import com.drarevel.android.domain.repository.ShareCardRepository;

import rx.Observable;

public class GetMovieCommentInfoUseCase extends BaseUseCase<Long, MovieComment> {
    private ShareCardRepository shareCardRepository;

    /**
     * The caller supplies both dependencies. The provider goes to BaseUseCase, and the repository
     * is kept for buildUseCaseObservable.
     */
    public GetMovieCommentInfoUseCase(SchedulerProvider schedulerProvider, ShareCardRepository shareCardRepository) {
        super(schedulerProvider);
        this.shareCardRepository = shareCardRepository;
    }

    @Override
    protected Observable<? extends MovieComment> buildUseCaseObservable(Params<Long> params) {
        return shareCardRepository.getMovieCommentInfo(params);
    }
}
