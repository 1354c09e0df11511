/*
 * Posts a new comment by forwarding the PostCommentExtP params to the repository's postComment and
 * returning that observable of PostCommentModel unchanged, with the scheduler provider handed to
 * the base class.
 */
package com.drarevel.android.domain.interactors.onlinemovie;

import com.drarevel.android.data.onlinemovie.OnlineMovieDataRepository;
import com.drarevel.android.domain.base.providers.SchedulerProvider;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.base.usecases.BaseUseCase;
import com.drarevel.android.domain.repository.onlinemovie.OnlineMovieRepository;
import com.drarevel.android.domain.repository.onlinemovie.model.PostCommentModel;

import rx.Observable;

public final class PostCommentUseCase extends BaseUseCase<OnlineMovieRepository.PostCommentExtP, PostCommentModel> {

    private final OnlineMovieDataRepository mRepository;

    public PostCommentUseCase(SchedulerProvider schedulerProvider, OnlineMovieDataRepository repository) {
        super(schedulerProvider);
        mRepository = repository;
    }

    /**
     * Whatever the params hold reaches the repository as given; this class neither validates the
     * input nor catches errors.
     */
    @Override
    protected Observable<? extends PostCommentModel> buildUseCaseObservable(Params<OnlineMovieRepository.PostCommentExtP> params) {
        return mRepository.postComment(params);
    }


}
