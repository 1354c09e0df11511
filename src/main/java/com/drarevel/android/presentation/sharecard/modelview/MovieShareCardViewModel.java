/*
 * Supplies movie data for share cards. The detail use case given to the base class feeds the data
 * events that screens subscribe to. The stored repository lets three helpers start one-off
 * requests for the movie detail, its short comment and a WeiChat QR code. Each helper builds a new
 * use case per call and forces a network fetch for the given id with default page parameters.
 */
package com.drarevel.android.presentation.sharecard.modelview;

import com.drarevel.android.common.model.Movie;
import com.drarevel.android.data.sharecard.beam.MovieComment;
import com.drarevel.android.data.sharecard.beam.MovieWrap;
import com.drarevel.android.domain.base.request.Origin;
import com.drarevel.android.domain.base.request.PageParams;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.interactors.GetMovieCommentInfoUseCase;
import com.drarevel.android.domain.interactors.GetMovieDetailUseCase;
import com.drarevel.android.domain.interactors.GetMovieWeiChatQrCodeUseCase;
import com.drarevel.android.domain.repository.ShareCardRepository;
import com.drarevel.android.presentation.base.SchedulerProviderImpl;

import rx.Observable;

public class MovieShareCardViewModel extends ShareCardBaseViewModel<Long, MovieWrap> {

    protected ShareCardRepository shareCardRepository;

    public MovieShareCardViewModel(ShareCardRepository shareCardRepository) {
        super(new GetMovieDetailUseCase(SchedulerProviderImpl.instance, shareCardRepository));
        this.shareCardRepository = shareCardRepository;
    }

    public Observable<? extends Movie> getMovieDetail(long productionId) {

        return new GetMovieDetailUseCase(SchedulerProviderImpl.instance, this.shareCardRepository)
                .execute(new Params<>(Origin.ForceNetWork, productionId, new PageParams()));

    }

    public Observable<? extends MovieComment> getShortComment(long movieId) {

        return new GetMovieCommentInfoUseCase(SchedulerProviderImpl.instance, this.shareCardRepository)
                .execute(new Params<>(Origin.ForceNetWork, movieId, new PageParams()));
    }

    /**
     * The QR code is emitted as a string, and the repository decides its form.
     */
    public Observable<? extends String> getMovieWeichatQrCodeEvent(long movieId) {

        return new GetMovieWeiChatQrCodeUseCase(SchedulerProviderImpl.instance, this.shareCardRepository)
                .execute(new Params<>(Origin.ForceNetWork, movieId, new PageParams()));
    }

}
