/*
 * Emits the BirthdayActorInfo returned by ShareCardDataRepository.getBirthdayActorInfo for the
 * given Params, with scheduling added by BaseUseCase.execute().
 */
package com.drarevel.android.domain.interactors;

import android.content.Context;

import com.drarevel.android.data.sharecard.ShareCardDataRepository;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.base.usecases.BaseUseCase;
import com.drarevel.android.domain.model.BirthdayActorInfo;
import com.drarevel.android.presentation.base.SchedulerProviderImpl;

import rx.Observable;

public class GetBirthdayActorInfoUseCase extends BaseUseCase<Long, BirthdayActorInfo> {


    private ShareCardDataRepository shareCardDataRepository;
    /**
     * Passes SchedulerProviderImpl.instance explicitly, the same provider the no-argument
     * constructor would use, and gets the repository from the Context instead of taking it as a
     * parameter.
     */
    public GetBirthdayActorInfoUseCase(Context context) {
        super(SchedulerProviderImpl.instance);
        shareCardDataRepository = ShareCardDataRepository.getInstance(context);
    }

    @Override
    protected Observable<? extends BirthdayActorInfo> buildUseCaseObservable(Params<Long> params) {
        return shareCardDataRepository.getBirthdayActorInfo(params);
    }
}
