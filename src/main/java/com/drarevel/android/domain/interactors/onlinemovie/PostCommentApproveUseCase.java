/*
 * Sends a comment-approve request built from PostCommentApproveExtP through the online movie
 * repository and relays the resulting PostCommentModel observable unchanged; the base use case
 * receives the scheduler provider, and this class adds no checks of its own.
 */
package com.drarevel.android.domain.interactors.onlinemovie;

import com.drarevel.android.data.onlinemovie.OnlineMovieDataRepository;
import com.drarevel.android.domain.base.providers.SchedulerProvider;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.base.usecases.BaseUseCase;
import com.drarevel.android.domain.repository.onlinemovie.OnlineMovieRepository;
import com.drarevel.android.domain.repository.onlinemovie.model.PostCommentModel;

import rx.Observable;

public final class PostCommentApproveUseCase extends BaseUseCase<OnlineMovieRepository.PostCommentApproveExtP, PostCommentModel> {

    private final OnlineMovieDataRepository mRepository;

    public PostCommentApproveUseCase(SchedulerProvider schedulerProvider, OnlineMovieDataRepository repository) {
        super(schedulerProvider);
        mRepository = repository;
    }

    /**
     * Any error from postCommentApprove reaches subscribers as is, since nothing here catches or
     * retries.
     */
    @Override
    protected Observable<? extends PostCommentModel> buildUseCaseObservable(Params<OnlineMovieRepository.PostCommentApproveExtP> params) {
        return mRepository.postCommentApprove(params);
    }


}
