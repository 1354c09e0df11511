/*
 * Loads pages of video feeds for one channel. A channel id given to the constructor is used
 * directly. Otherwise the first build fetches the channel types, takes the first type's id, and
 * keeps it in the field so later builds skip the lookup. Either way the id is written into the
 * request params before VideoDataRepository.getVideoData is called.
 */
package com.drarevel.android.presentation.littlevideo.interactors;

import com.drarevel.android.domain.base.page.PageBase;
import com.drarevel.android.domain.base.providers.SchedulerProvider;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.base.usecases.BasePageUseCase;
import com.drarevel.android.presentation.littlevideo.modle.Feed;
import com.drarevel.android.presentation.littlevideo.modle.VideoChannelType;
import com.drarevel.android.presentation.littlevideo.modle.VideoDataRepository;
import com.drarevel.android.presentation.littlevideo.modle.VideoRepository;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public final class VideoListUseCase extends BasePageUseCase<VideoRepository.FeedExtP, Feed> {

  private VideoDataRepository repository;

  /**
   * Zero means no channel is known yet and triggers the lookup in buildUseCaseObservable.
   */
  private int feedChannelId;

  public VideoListUseCase(final SchedulerProvider schedulerProvider,
                          final VideoDataRepository repository) {
    super(schedulerProvider);
    this.repository = repository;
  }

  public VideoListUseCase(final SchedulerProvider schedulerProvider, final VideoDataRepository repository, final int feedChannelId) {
    super(schedulerProvider);
    this.repository = repository;
    this.feedChannelId = feedChannelId;
  }

  @Override
  protected Observable<? extends PageBase<Feed>> buildUseCaseObservable(Params<VideoRepository.FeedExtP> params) {
    // Example: with the field at 0 and types returning [id 7], the field becomes 7 and this page
    // and every later one use channel 7.
    if (feedChannelId == 0) {
      return this.repository
              .getVideoChannelType(new Params<>(new VideoRepository.VideoChannelTypeExtP(2)))
              .flatMap(new Func1<List<VideoChannelType>, Observable<? extends PageBase<Feed>>>() {
                @Override
                public Observable<? extends PageBase<Feed>> call(final List<VideoChannelType> videoChannelTypes) {
                  if (videoChannelTypes != null && !videoChannelTypes.isEmpty() && videoChannelTypes.get(0) != null) {
                    feedChannelId = videoChannelTypes.get(0).id;
                  }
                  // An empty list, a null first entry or an id of 0 leaves the field at 0, so the
                  // stream fails instead of requesting channel 0.
                  if (feedChannelId == 0) {
                    return Observable.error(new RuntimeException("feedChannelId not fetched"));
                  }
                  // Writes into the caller's params object, so the resolved id stays in it for
                  // later requests.
                  params.mExtP.channelId = feedChannelId;
                  return repository.getVideoData(params);
                }
              });
    }
    // channelId赋值
    params.mExtP.channelId = feedChannelId;
    return this.repository.getVideoData(params);
  }

  /**
   * Returns 0 until a channel id is given or resolved.
   */
  public int getFeedChannelId() {
    return feedChannelId;
  }

  public void onStart() {

  }
}
