/*
 * Reports a video comment as spam through VideoDataRepository.spamVideoComment, returning the
 * repository's String stream unchanged for the given SpamVideoCommentExtP params.
 */
package com.drarevel.android.presentation.littlevideo.interactors;

import com.drarevel.android.domain.base.providers.SchedulerProvider;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.base.usecases.BaseUseCase;
import com.drarevel.android.presentation.littlevideo.modle.VideoDataRepository;
import com.drarevel.android.presentation.littlevideo.modle.VideoRepository;

import rx.Observable;

public final class VideoComSpamUseCase
        extends BaseUseCase<VideoRepository.SpamVideoCommentExtP, String> {
    private VideoDataRepository repository;

    /**
     * The scheduler provider goes to BaseUseCase; the repository is kept for each build.
     */
    public VideoComSpamUseCase(final SchedulerProvider schedulerProvider,
                              final VideoDataRepository repository) {
        super(schedulerProvider);
        this.repository =  repository;
    }

    @Override
    protected Observable<String> buildUseCaseObservable(Params<VideoRepository.SpamVideoCommentExtP> params) {
        return repository.spamVideoComment(params);
    }
}
