/*
 * Adds a comment to a video by handing the AddVideoCommentExtP params straight to
 * VideoDataRepository.addVideoComment and returning the resulting VideoComment stream unchanged.
 */
package com.drarevel.android.presentation.littlevideo.interactors;

import com.drarevel.android.domain.base.providers.SchedulerProvider;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.base.usecases.BaseUseCase;
import com.drarevel.android.presentation.littlevideo.modle.VideoComment;
import com.drarevel.android.presentation.littlevideo.modle.VideoDataRepository;
import com.drarevel.android.presentation.littlevideo.modle.VideoRepository;

import rx.Observable;

public final class VideoAddComUseCase
        extends BaseUseCase<VideoRepository.AddVideoCommentExtP, VideoComment> {

    private VideoDataRepository repository;

    /**
     * The scheduler provider goes to BaseUseCase; the repository is kept for every later build.
     */
    public VideoAddComUseCase(final SchedulerProvider schedulerProvider,
                         final VideoDataRepository repository) {
        super(schedulerProvider);
        this.repository =  repository;
    }

    @Override
    protected Observable<VideoComment> buildUseCaseObservable(Params<VideoRepository.AddVideoCommentExtP> params) {
        return repository.addVideoComment(params);
    }
}
