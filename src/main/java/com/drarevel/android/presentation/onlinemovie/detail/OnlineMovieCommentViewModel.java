/*
 * Paged view model for a movie's comment list. All paging behaviour comes from
 * DefaultPageViewModel. This class only supplies a GetCommentListUseCase that reads through the
 * shared OnlineMovieDataRepository for the given context.
 */
package com.drarevel.android.presentation.onlinemovie.detail;

import android.content.Context;

import com.drarevel.android.data.onlinemovie.OnlineMovieDataRepository;
import com.drarevel.android.domain.interactors.onlinemovie.GetCommentListUseCase;
import com.drarevel.android.domain.repository.onlinemovie.model.CommentModel;
import com.drarevel.android.presentation.base.SchedulerProviderImpl;
import com.drarevel.android.presentation.base.viewmodel.DefaultPageViewModel;

public final class OnlineMovieCommentViewModel extends DefaultPageViewModel<Long, CommentModel> {

    public OnlineMovieCommentViewModel(Context context) {
        super(new GetCommentListUseCase(SchedulerProviderImpl.instance,
                OnlineMovieDataRepository.getInstance(context)));
    }

}
