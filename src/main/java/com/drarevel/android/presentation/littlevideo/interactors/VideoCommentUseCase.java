/*
 * Loads a video's comments as pages. It extends BasePageUseCase and returns
 * VideoDataRepository.getVideoComments for the VideoCommentExtP params, with no change to the page
 * stream.
 */
package com.drarevel.android.presentation.littlevideo.interactors;

import com.drarevel.android.domain.base.page.PageBase;
import com.drarevel.android.domain.base.providers.SchedulerProvider;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.base.usecases.BasePageUseCase;
import com.drarevel.android.presentation.littlevideo.modle.VideoComment;
import com.drarevel.android.presentation.littlevideo.modle.VideoDataRepository;
import com.drarevel.android.presentation.littlevideo.modle.VideoRepository;

import rx.Observable;

public final class VideoCommentUseCase
        extends BasePageUseCase<VideoRepository.VideoCommentExtP, VideoComment> {
    private VideoDataRepository repository;

    /**
     * The scheduler provider goes to BasePageUseCase; the repository supplies every comment page.
     */
    public VideoCommentUseCase(final SchedulerProvider schedulerProvider,
                        final VideoDataRepository repository) {
        super(schedulerProvider);
        this.repository =  repository;
    }

    @Override
    protected Observable<? extends PageBase<VideoComment>> buildUseCaseObservable(
            final Params<VideoRepository.VideoCommentExtP> params) {
        return repository.getVideoComments(params);
    }
}
