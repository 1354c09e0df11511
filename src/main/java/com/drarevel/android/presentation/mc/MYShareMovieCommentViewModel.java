/*
 * View model that loads a movie's detail through GetMovieDetailUseCase. It also offers two
 * separate requests on the same repository: a comment's info by id, and the movie's WeChat QR code
 * string. Each of those calls builds a new use case and returns its Observable, with ForceNetWork
 * origin and a default PageParams.
 */
package com.drarevel.android.presentation.mc;

import com.drarevel.android.common.model.Movie;
import com.drarevel.android.data.mc.bean.Comment;
import com.drarevel.android.domain.base.request.Origin;
import com.drarevel.android.domain.base.request.PageParams;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.mc.interactors.GetMovieCommentInfoUseCase;
import com.drarevel.android.domain.mc.interactors.GetMovieDetailUseCase;
import com.drarevel.android.domain.mc.interactors.GetMovieWeiChatQrCodeUseCase;
import com.drarevel.android.domain.mc.repository.ShortCommentRepository;
import com.drarevel.android.presentation.base.SchedulerProviderImpl;
import com.drarevel.android.presentation.base.viewmodel.DefaultViewModel;

import rx.Observable;

public class MYShareMovieCommentViewModel extends DefaultViewModel<Long,Movie>{

    /**
     * Kept so the extra use cases work on the same repository that was passed to the base use
     * case.
     */
    private ShortCommentRepository mShortCommentRepository;
    public MYShareMovieCommentViewModel(ShortCommentRepository repository) {
        super(new GetMovieDetailUseCase(SchedulerProviderImpl.instance, repository));
        mShortCommentRepository = repository;
    }

    /**
     * The id is passed boxed as a Long. The emitted value is typed as some subtype of Comment.
     */
    public Observable<? extends Comment> getShortComment(long id){
        return new GetMovieCommentInfoUseCase(SchedulerProviderImpl.instance, mShortCommentRepository)
                .execute(new Params<>(Origin.ForceNetWork, Long.valueOf(id), new PageParams()));
    }

    public Observable<? extends String> getMovieWeichatQrCodeEvent(long movieId){
        return new GetMovieWeiChatQrCodeUseCase(SchedulerProviderImpl.instance, mShortCommentRepository)
                .execute(new Params<>(Origin.ForceNetWork, Long.valueOf(movieId), new PageParams()));
    }
}
