/*
 * Helpers for trailer play counting: add reports a play-count record through a use case and
 * ignores its result, and subscriberStartEvent forwards only a player's START events to a given
 * action.
 */
package com.drarevel.android.presentation.trailer;

import android.content.Context;

import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.trailer.TrailerRepository;
import com.drarevel.android.domain.trailer.interactors.CountVideoPlayTimesUseCase;
import com.drarevel.android.presentation.base.SchedulerProviderImpl;
import com.drarevel.android.presentation.base.utils.ObserverUtils;
import com.drarevel.android.video.PlayerView;
import com.drarevel.android.video.events.PlayerEvent;

import rx.functions.Action1;
import rx.functions.Actions;
import rx.functions.Func1;

public class VideoPlayTimesUtils {

    public static void add(Context context, TrailerRepository.PlayTimesExtP playTimes) {
        // A null context or record ends the call silently, with nothing sent.
        if (context == null || playTimes == null) {
            return;
        }
        Params param = new Params<>(playTimes);
        CountVideoPlayTimesUseCase useCase =
                new CountVideoPlayTimesUseCase(SchedulerProviderImpl.instance,
                        TrailerRepositoryInjector.inject(context));
        // The emitted values are given to an empty action, so only the side effect of the request
        // matters.
        useCase.execute(param)
                .subscribe(ObserverUtils.onNextActionToObserver(Actions.empty
                        ()));
    }

    public static void subscriberStartEvent(PlayerView playerView,
                                            Action1<PlayerEvent> onEvent) {
        // A null view or action leaves nothing subscribed.
        if (playerView == null || onEvent == null) {
            return;
        }
        playerView.getPlayerEvents()
                .filter(new Func1<PlayerEvent, Boolean>() {
                    @Override
                    public Boolean call(PlayerEvent event) {
                        return event == PlayerEvent.Holder.START;
                    }
                }).subscribe(ObserverUtils.onNextActionToObserver(onEvent));
    }
}
