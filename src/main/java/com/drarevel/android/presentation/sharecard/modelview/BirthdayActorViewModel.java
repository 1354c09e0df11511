/*
 * View model for birthday actor info keyed by a Long; all of its loading behaviour comes from
 * DefaultViewModel and the use case passed in.
 */
package com.drarevel.android.presentation.sharecard.modelview;

import com.drarevel.android.domain.base.usecases.BaseUseCase;
import com.drarevel.android.domain.model.BirthdayActorInfo;
import com.drarevel.android.presentation.base.viewmodel.DefaultViewModel;

public class BirthdayActorViewModel extends DefaultViewModel<Long,BirthdayActorInfo> {
    public BirthdayActorViewModel(BaseUseCase<Long, BirthdayActorInfo> baseUseCase) {
        super(baseUseCase);
    }

}
