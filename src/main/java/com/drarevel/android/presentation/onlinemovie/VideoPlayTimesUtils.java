/*
 * Two static helpers for online video playback. One reports a play count to the repository through
 * CountVideoPlayTimesUseCase, and the other calls a callback whenever a player emits its start
 * event. Both return without doing anything when any argument is null.
 */
package com.drarevel.android.presentation.onlinemovie;

import android.content.Context;

import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.interactors.onlinemovie.CountVideoPlayTimesUseCase;
import com.drarevel.android.domain.repository.onlinemovie.OnlineMovieRepository;
import com.drarevel.android.presentation.base.SchedulerProviderImpl;
import com.drarevel.android.presentation.base.utils.ObserverUtils;
import com.drarevel.android.video.PlayerView;
import com.drarevel.android.video.events.PlayerEvent;

import rx.functions.Action1;
import rx.functions.Func1;

public class VideoPlayTimesUtils {

    public static void add(Context context, OnlineMovieRepository.PlayTimesExtP p) {
        if (context == null || p == null) {
            return;
        }
        Params<OnlineMovieRepository.PlayTimesExtP> params = new Params<>(p);
        // Each call builds a new use case with the repository for the given context and executes
        // it; nothing here observes the result.
        new CountVideoPlayTimesUseCase(SchedulerProviderImpl.instance, OnlineMoveRepositoryInjector.inject(context)).execute(params);
    }

    /**
     * Calls onStart for each START event the player emits, not only the first one, and ignores all
     * other player events.
     */
    public static void subscriberStartEvent(PlayerView playerView, Action1<PlayerEvent> onStart) {
        if(playerView == null || onStart == null) {
            return;
        }
        playerView.getPlayerEvents().filter(new Func1<PlayerEvent, Boolean>() {
            @Override
            public Boolean call(PlayerEvent playerEvent) {
                return playerEvent == PlayerEvent.Holder.START;
            }
        }).subscribe(ObserverUtils.onNextActionToObserver(onStart));
    }

}
