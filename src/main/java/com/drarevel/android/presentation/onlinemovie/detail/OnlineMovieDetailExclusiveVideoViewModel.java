/*
 * Binds the exclusive-video use case to the default view model, taking a Long request and
 * producing a list of ExclusiveVideo. The use case runs on the shared scheduler provider against
 * the repository obtained for the given context.
 */
package com.drarevel.android.presentation.onlinemovie.detail;

import android.content.Context;

import com.drarevel.android.data.onlinemovie.OnlineMovieDataRepository;
import com.drarevel.android.domain.interactors.onlinemovie.GetExclusiveVideoUseCase;
import com.drarevel.android.domain.repository.onlinemovie.model.ExclusiveVideo;
import com.drarevel.android.presentation.base.SchedulerProviderImpl;
import com.drarevel.android.presentation.base.viewmodel.DefaultViewModel;

import java.util.List;

public final class OnlineMovieDetailExclusiveVideoViewModel extends DefaultViewModel<Long, List<ExclusiveVideo>> {

    public OnlineMovieDetailExclusiveVideoViewModel(Context context) {
        super(new GetExclusiveVideoUseCase(SchedulerProviderImpl.instance, OnlineMovieDataRepository.getInstance(context)));
    }
}
