/*
 * Deletes a video comment by forwarding the DelVideoCommentExtP params to
 * VideoDataRepository.deleteVideoComment, returning the repository's Boolean stream unchanged.
 */
package com.drarevel.android.presentation.littlevideo.interactors;

import com.drarevel.android.domain.base.providers.SchedulerProvider;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.base.usecases.BaseUseCase;
import com.drarevel.android.presentation.littlevideo.modle.VideoDataRepository;
import com.drarevel.android.presentation.littlevideo.modle.VideoRepository;

import rx.Observable;

public final class VideoComDelUseCase
        extends BaseUseCase<VideoRepository.DelVideoCommentExtP, Boolean> {
    private VideoDataRepository repository;

    /**
     * The scheduler provider goes to BaseUseCase; the repository is kept for each build.
     */
    public VideoComDelUseCase(final SchedulerProvider schedulerProvider,
                              final VideoDataRepository repository) {
        super(schedulerProvider);
        this.repository =  repository;
    }

    @Override
    protected Observable<Boolean> buildUseCaseObservable(Params<VideoRepository.DelVideoCommentExtP> params) {
        return repository.deleteVideoComment(params);
    }
}
