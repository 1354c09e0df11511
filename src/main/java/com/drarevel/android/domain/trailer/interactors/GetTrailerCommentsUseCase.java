/*
 * Fetches a page of comments for a trailer by passing TrailerCommentExtP parameters to
 * TrailerRepository.getTrailerComments. Like the trailer list, it extends BasePageUseCase and
 * yields PageBase of TrailerComment instead of a single value.
 */
package com.drarevel.android.domain.trailer.interactors;

import com.drarevel.android.domain.base.page.PageBase;
import com.drarevel.android.domain.base.providers.SchedulerProvider;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.base.usecases.BasePageUseCase;
import com.drarevel.android.domain.trailer.TrailerRepository;
import com.drarevel.android.domain.trailer.models.TrailerComment;

import rx.Observable;

public class GetTrailerCommentsUseCase extends BasePageUseCase<TrailerRepository.TrailerCommentExtP, TrailerComment> {
    private TrailerRepository repository;

    public GetTrailerCommentsUseCase(SchedulerProvider schedulerProvider, TrailerRepository repository) {
        super(schedulerProvider);
        this.repository = repository;
    }

    @Override
    protected Observable<? extends PageBase<TrailerComment>> buildUseCaseObservable(Params<TrailerRepository.TrailerCommentExtP> params) {
        // The page goes out exactly as the repository builds it, including any deleted comments or
        // nested ref replies it holds.
        return repository.getTrailerComments(params);
    }
}
