/*
 * Replies to a video comment by passing the ReplyVideoCommentExtP params to
 * VideoDataRepository.replyVideoComment and returning the reply as a VideoComment stream without
 * change.
 */
package com.drarevel.android.presentation.littlevideo.interactors;

import com.drarevel.android.domain.base.providers.SchedulerProvider;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.base.usecases.BaseUseCase;
import com.drarevel.android.presentation.littlevideo.modle.VideoComment;
import com.drarevel.android.presentation.littlevideo.modle.VideoDataRepository;
import com.drarevel.android.presentation.littlevideo.modle.VideoRepository;

import rx.Observable;

public final class VideoComReplyUseCase
        extends BaseUseCase<VideoRepository.ReplyVideoCommentExtP, VideoComment> {

    private VideoDataRepository repository;

    /**
     * The scheduler provider goes to BaseUseCase; the repository serves each reply request.
     */
    public VideoComReplyUseCase(final SchedulerProvider schedulerProvider,
                                final VideoDataRepository repository) {
        super(schedulerProvider);
        this.repository =  repository;
    }

    @Override
    protected Observable<VideoComment> buildUseCaseObservable(Params<VideoRepository.ReplyVideoCommentExtP> params) {
        return repository.replyVideoComment(params);
    }
}
