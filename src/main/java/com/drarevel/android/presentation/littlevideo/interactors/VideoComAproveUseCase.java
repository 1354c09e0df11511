/*
 * Approves a video comment by forwarding the DoApproveCommentExtP params to
 * VideoDataRepository.approveVideoComment and returning its untyped Object stream unchanged.
 */
package com.drarevel.android.presentation.littlevideo.interactors;

import com.drarevel.android.domain.base.providers.SchedulerProvider;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.base.usecases.BaseUseCase;
import com.drarevel.android.presentation.littlevideo.modle.VideoDataRepository;
import com.drarevel.android.presentation.littlevideo.modle.VideoRepository;

import rx.Observable;

public final class VideoComAproveUseCase
        extends BaseUseCase<VideoRepository.DoApproveCommentExtP, Object> {
    private VideoDataRepository repository;

    /**
     * The scheduler provider goes to BaseUseCase; the repository serves every request built by
     * this use case.
     */
    public VideoComAproveUseCase(final SchedulerProvider schedulerProvider,
                              final VideoDataRepository repository) {
        super(schedulerProvider);
        this.repository =  repository;
    }

    @Override
    protected Observable<Object> buildUseCaseObservable(Params<VideoRepository.DoApproveCommentExtP> params) {
        return repository.approveVideoComment(params);
    }
}
