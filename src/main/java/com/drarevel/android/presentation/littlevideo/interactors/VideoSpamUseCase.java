package com.drarevel.android.presentation.littlevideo.interactors;

import com.drarevel.android.domain.base.providers.SchedulerProvider;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.base.usecases.BaseUseCase;
import com.drarevel.android.presentation.littlevideo.modle.VideoDataRepository;
import com.drarevel.android.presentation.littlevideo.modle.VideoRepository;

import rx.Observable;

/**
 * Reports a video as spam by passing the SpamVdeoExp params to VideoDataRepository.spamVideo and
 * returning its Boolean stream unchanged.
 */
public final class VideoSpamUseCase
        extends BaseUseCase<VideoRepository.SpamVdeoExp, Boolean> {

  private VideoDataRepository repository;

  /**
   * The scheduler provider goes to BaseUseCase; the repository handles every spam request.
   */
  public VideoSpamUseCase(final SchedulerProvider schedulerProvider,
                              final VideoDataRepository repository) {
    super(schedulerProvider);
    this.repository =  repository;
  }

  @Override
  protected Observable<Boolean> buildUseCaseObservable(Params<VideoRepository.SpamVdeoExp> params) {
    return repository.spamVideo(params);
  }
}
