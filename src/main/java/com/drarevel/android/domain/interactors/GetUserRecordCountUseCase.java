/*
 * Emits the Integer from ShareCardRepository.getUserRecordCount for the given Params, scheduled
 * through BaseUseCase.execute().
 */
package com.drarevel.android.domain.interactors;

import com.drarevel.android.domain.base.providers.SchedulerProvider;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.base.usecases.BaseUseCase;
import com.drarevel.android.domain.repository.ShareCardRepository;

import rx.Observable;

public class GetUserRecordCountUseCase extends BaseUseCase<Long, Integer> {


    private ShareCardRepository shareCardRepository;
    /**
     * The provider is passed to BaseUseCase, and the repository is kept for each later execute().
     */
    public GetUserRecordCountUseCase(SchedulerProvider schedulerProvider, ShareCardRepository shareCardRepository) {
        super(schedulerProvider);
        this.shareCardRepository = shareCardRepository;
    }

    @Override
    protected Observable<? extends Integer> buildUseCaseObservable(Params<Long> params) {
        return shareCardRepository.getUserRecordCount(params);
    }
}
