/*
 * Supplies the detail fragment's combination data by wrapping a GetVideoCombinationUseCase that
 * uses the shared scheduler provider and the online movie data repository.
 */
package com.drarevel.android.presentation.onlinemovie.detail;

import android.content.Context;

import com.drarevel.android.data.onlinemovie.OnlineMovieDataRepository;
import com.drarevel.android.domain.interactors.onlinemovie.GetVideoCombinationUseCase;
import com.drarevel.android.domain.repository.onlinemovie.OnlineMovieRepository;
import com.drarevel.android.domain.repository.onlinemovie.model.CombinationModel;
import com.drarevel.android.presentation.base.SchedulerProviderImpl;
import com.drarevel.android.presentation.base.viewmodel.DefaultViewModel;

/**
 * 详情模块 ViewModel.
 */
public final class OnlineMovieDetailModulesViewModel extends DefaultViewModel<OnlineMovieRepository.VideoCombinationExtP, CombinationModel> {
    /**
     * The context only locates the repository instance; the fragment subscribes to the resulting
     * data events.
     */
    public OnlineMovieDetailModulesViewModel(final Context context) {
        //CHECKSTYLE.OFF: .
        super(new GetVideoCombinationUseCase(SchedulerProviderImpl.instance, OnlineMovieDataRepository.getInstance(context)));
        //CHECKSTYLE.ON: .
    }
}
