/*
 * Page view model for the second-level comment list. It fetches through GetMovieCommentListUseCase
 * and writes its current tag into the request params on each start, so callers only need to call
 * setCurrentTag before starting.
 */
package com.drarevel.android.presentation.mc;

import com.drarevel.android.data.mc.bean.Comment;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.mc.interactors.GetMovieCommentListUseCase;
import com.drarevel.android.domain.mc.repository.ShortCommentRepository;
import com.drarevel.android.presentation.base.SchedulerProviderImpl;
import com.drarevel.android.presentation.base.viewmodel.DefaultPageViewModel;

public class MYMovieCommentSecondListModel extends DefaultPageViewModel<ShortCommentRepository.MovieCommentsExtp, Comment> {



    private int mCurrentTag = 0;


    public MYMovieCommentSecondListModel(ShortCommentRepository repository) {
        super(new GetMovieCommentListUseCase(SchedulerProviderImpl.instance, repository));
    }

    public void setCurrentTag(int currentTag) {
        this.mCurrentTag = currentTag;
    }

    @Override
    public void start(Params<ShortCommentRepository.MovieCommentsExtp> param) {
        // This changes the caller's params object in place, so the tag stays in it for later uses
        // of the same params.
        param.mExtP.tag = mCurrentTag;
        super.start(param);
    }


}
