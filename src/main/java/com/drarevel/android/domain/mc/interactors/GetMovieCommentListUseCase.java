/*
 * Loads a page of movie comments by forwarding the MovieCommentsExtp params to
 * ShortCommentRepository.getMovieCommentList.
 */
package com.drarevel.android.domain.mc.interactors;

import com.drarevel.android.data.mc.bean.Comment;
import com.drarevel.android.domain.base.providers.SchedulerProvider;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.base.usecases.BasePageUseCase;
import com.drarevel.android.domain.mc.bean.MovieCommentList;
import com.drarevel.android.domain.mc.repository.ShortCommentRepository;

import rx.Observable;

public class GetMovieCommentListUseCase extends BasePageUseCase<ShortCommentRepository.MovieCommentsExtp, Comment> {

    private ShortCommentRepository repository;

    public GetMovieCommentListUseCase(SchedulerProvider schedulerProvider, ShortCommentRepository repository) {
        super(schedulerProvider);
        this.repository = repository;
    }

    /**
     * The emitted object is a MovieCommentList, a PageBase of Comment, so besides the regular
     * comments from getData it also carries hotComments, myComment and the totals.
     */
    @Override
    protected Observable<MovieCommentList> buildUseCaseObservable(Params<ShortCommentRepository.MovieCommentsExtp> item) {
        return repository.getMovieCommentList(item);
    }
}
