/*
 * Emits the BookCommentListWrap from ShareCardRepository.getBookCommentInfo, passing the Params
 * through unchanged. BaseUseCase.execute() adds the thread scheduling.
 */
package com.drarevel.android.domain.interactors;

import com.drarevel.android.data.sharecard.beam.BookCommentListWrap;
import com.drarevel.android.domain.base.providers.SchedulerProvider;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.base.usecases.BaseUseCase;
import com.drarevel.android.domain.repository.ShareCardRepository;

import rx.Observable;

public class GetBookCommentInfoUseCase extends BaseUseCase<Long, BookCommentListWrap> {

    private ShareCardRepository shareCardRepository;

    /**
     * Both the scheduler provider and the repository come in from the caller, so any
     * implementation of either can be supplied.
     */
    public GetBookCommentInfoUseCase(SchedulerProvider schedulerProvider, ShareCardRepository shareCardRepository) {
        super(schedulerProvider);
        this.shareCardRepository = shareCardRepository;
    }

    @Override
    protected Observable<? extends BookCommentListWrap> buildUseCaseObservable(Params<Long> params) {
        return shareCardRepository.getBookCommentInfo(params);
    }
}
