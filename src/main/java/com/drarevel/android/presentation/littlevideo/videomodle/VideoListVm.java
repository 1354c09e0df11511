/*
 * View model for a paged video feed. Paging runs through the injected VideoListUseCase, and the
 * model also keeps that use case to read the channel id and to tell it when a start happens. Spam
 * reports use a VideoSpamUseCase that is created on first use.
 */
package com.drarevel.android.presentation.littlevideo.videomodle;

import android.content.Context;

import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.presentation.base.SchedulerProviderImpl;
import com.drarevel.android.presentation.base.viewmodel.DefaultPageViewModel;
import com.drarevel.android.presentation.base.viewmodel.LogicStateMapper;
import com.drarevel.android.presentation.littlevideo.interactors.VideoListUseCase;
import com.drarevel.android.presentation.littlevideo.interactors.VideoSpamUseCase;
import com.drarevel.android.presentation.littlevideo.modle.Feed;
import com.drarevel.android.presentation.littlevideo.modle.VideoRepository;
import com.drarevel.android.presentation.littlevideo.page.VideoDataRepositoryInjector;

import rx.Observable;

public class VideoListVm extends DefaultPageViewModel<VideoRepository.FeedExtP, Feed> {

    private Context mContext;
    private VideoListUseCase mVideoListUseCase;
    private VideoSpamUseCase videoSpamUseCase;

    public VideoListVm(Context context, VideoListUseCase useCase) {
        super(useCase);
        this.mVideoListUseCase = useCase;
        this.mContext = context;
    }


    @Override
    protected LogicStateMapper getLogicStateMapper() {
        return super.getLogicStateMapper();
    }

    /**
     * The channel id comes straight from the use case passed to the constructor.
     */
    public int getChannelId() {
        return mVideoListUseCase.getFeedChannelId();
    }

    @Override
    protected void onStart(Params<VideoRepository.FeedExtP> params) {
        // The base class starts the paging first, and only then is the list use case told to
        // start.
        super.onStart(params);
        mVideoListUseCase.onStart();
    }

    /**
     * The spam use case is built on the first call with a repository injected from the stored
     * context, then reused for later calls.
     */
    public Observable<? extends Boolean> spamVideo(VideoRepository.SpamVdeoExp videoExp) {
        if (videoSpamUseCase == null) {
            videoSpamUseCase = new VideoSpamUseCase(SchedulerProviderImpl.instance, VideoDataRepositoryInjector.inject(mContext));
        }
        return videoSpamUseCase.execute(new Params(videoExp));
    }

}
