/*
 * Emits the Book that ShareCardRepository.getBookDetail returns for the given Params, scheduled by
 * BaseUseCase.execute().
 */
package com.drarevel.android.domain.interactors;

import com.drarevel.android.data.sharecard.beam.Book;
import com.drarevel.android.domain.base.providers.SchedulerProvider;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.base.usecases.BaseUseCase;
import com.drarevel.android.domain.repository.ShareCardRepository;

import rx.Observable;

public class GetBookDetailUseCase extends BaseUseCase<Long, Book> {

    private ShareCardRepository shareCardRepository;

    /**
     * The repository is stored here and used on each execute(). A null repository fails only when
     * execute() builds the observable.
     */
    public GetBookDetailUseCase(SchedulerProvider schedulerProvider, ShareCardRepository shareCardRepository) {
        super(schedulerProvider);
        this.shareCardRepository = shareCardRepository;
    }

    @Override
    protected Observable<? extends Book> buildUseCaseObservable(Params<Long> params) {
        return shareCardRepository.getBookDetail(params);
    }
}
