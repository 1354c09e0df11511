/*
 * Fetches the hot-comment list for a Long key by handing the params unchanged to the repository's
 * getCommentHotList.
 */
package com.drarevel.android.domain.interactors.onlinemovie;

import com.drarevel.android.data.onlinemovie.OnlineMovieDataRepository;
import com.drarevel.android.domain.base.providers.SchedulerProvider;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.base.usecases.BaseUseCase;
import com.drarevel.android.domain.repository.onlinemovie.model.CommentModel;

import java.util.List;

import rx.Observable;

public final class GetCommentHotListUseCase extends BaseUseCase<Long, List<CommentModel>> {

    private final OnlineMovieDataRepository mRepository;

    public GetCommentHotListUseCase(SchedulerProvider schedulerProvider, OnlineMovieDataRepository repository) {
        super(schedulerProvider);
        mRepository = repository;
    }

    /**
     * Returns the repository observable as is, so errors and empty lists reach subscribers
     * untouched; GetCommentListUseCase makes this same repository call when it builds its first
     * page.
     */
    @Override
    protected Observable<? extends List<CommentModel>> buildUseCaseObservable(Params<Long> params) {
        return mRepository.getCommentHotList(params);
    }


}
