/*
 * View model for a video's comment list. Paging goes through DefaultPageViewModel with a
 * VideoCommentUseCase. The single actions (spam report, delete, approve, reply, add) each use
 * their own use case. Each of those is built on its first call from the same scheduler provider
 * and a repository injected from the stored context, then kept for reuse. onStart runs the base
 * start and then signals startLoadEvent, so views can react when a load begins.
 */
package com.drarevel.android.presentation.littlevideo.videomodle;

import android.content.Context;

import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.presentation.base.SchedulerProviderImpl;
import com.drarevel.android.presentation.base.viewmodel.DefaultPageViewModel;
import com.drarevel.android.presentation.littlevideo.interactors.VideoAddComUseCase;
import com.drarevel.android.presentation.littlevideo.interactors.VideoComAproveUseCase;
import com.drarevel.android.presentation.littlevideo.interactors.VideoComDelUseCase;
import com.drarevel.android.presentation.littlevideo.interactors.VideoComReplyUseCase;
import com.drarevel.android.presentation.littlevideo.interactors.VideoComSpamUseCase;
import com.drarevel.android.presentation.littlevideo.interactors.VideoCommentUseCase;
import com.drarevel.android.presentation.littlevideo.modle.VideoComment;
import com.drarevel.android.presentation.littlevideo.modle.VideoRepository;
import com.drarevel.android.presentation.littlevideo.page.VideoDataRepositoryInjector;

import rx.Observable;
import rx.subjects.PublishSubject;

public class VideoCommentVm extends DefaultPageViewModel<VideoRepository.VideoCommentExtP, VideoComment> {
    private Context mContext;
    /**
     * A PublishSubject only delivers to subscribers present when it emits. Observers must
     * subscribe before onStart runs, or they miss that start signal.
     */
    private PublishSubject<Void> startLoadEvent = PublishSubject.create();
    private VideoComSpamUseCase spamUseCase;
    private VideoComDelUseCase delUseCase;
    private VideoComAproveUseCase aproveUseCase;
    private VideoComReplyUseCase replyUseCase;
    private VideoAddComUseCase addComUseCase;

    /**
     * The paging use case is built right away. The context is kept only for building the action
     * use cases later.
     */
    public VideoCommentVm(Context context) {
        super(new VideoCommentUseCase(SchedulerProviderImpl.instance, VideoDataRepositoryInjector.inject(context)));
        this.mContext = context;
    }

    protected void onStart(Params<VideoRepository.VideoCommentExtP> params) {
        super.onStart(params);
        // Void carries no value, so null is the only payload. It is sent after super.onStart, so
        // the base start logic has already run when subscribers hear it.
        this.startLoadEvent.onNext(null);
    }

    public Observable<Void> getStartLoadEvent() {
        return this.startLoadEvent.share();
    }

    /**
     * The first call creates the use case and stores it in the field, and later calls reuse that
     * instance. The argument is wrapped in Params, the type that execute takes.
     */
    public Observable<? extends String> spamComment(VideoRepository.SpamVideoCommentExtP spamVideoCommentExtP) {
        if (spamUseCase == null) {
            spamUseCase = new VideoComSpamUseCase(SchedulerProviderImpl.instance, VideoDataRepositoryInjector.inject(mContext));
        }
        return spamUseCase.execute(new Params(spamVideoCommentExtP));
    }

    /**
     * Same lazy create-then-reuse pattern as spamComment, here with the delete use case.
     */
    public Observable<? extends Boolean> delComment(VideoRepository.DelVideoCommentExtP delVideoCommentExtP) {
        if (delUseCase == null) {
            delUseCase = new VideoComDelUseCase(SchedulerProviderImpl.instance, VideoDataRepositoryInjector.inject(mContext));
        }
        return delUseCase.execute(new Params(delVideoCommentExtP));
    }

    public Observable<? extends Object> aproveComment(VideoRepository.DoApproveCommentExtP doApproveCommentExtP){
        if (aproveUseCase == null) {
            aproveUseCase = new VideoComAproveUseCase(SchedulerProviderImpl.instance, VideoDataRepositoryInjector.inject(mContext));
        }
        return aproveUseCase.execute(new Params(doApproveCommentExtP));
    }

    public Observable<? extends VideoComment> replyComment(VideoRepository.ReplyVideoCommentExtP replyVideoCommentExtP){
        if (replyUseCase == null) {
            replyUseCase = new VideoComReplyUseCase(SchedulerProviderImpl.instance, VideoDataRepositoryInjector.inject(mContext));
        }
        return replyUseCase.execute(new Params(replyVideoCommentExtP));
    }

    public Observable<? extends VideoComment> addComment(VideoRepository.AddVideoCommentExtP addVideoCommentExtP){
        if (addComUseCase == null) {
            addComUseCase = new VideoAddComUseCase(SchedulerProviderImpl.instance, VideoDataRepositoryInjector.inject(mContext));
        }
        return addComUseCase.execute(new Params(addVideoCommentExtP));
    }
}
