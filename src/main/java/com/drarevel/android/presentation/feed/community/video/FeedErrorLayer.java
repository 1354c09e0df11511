/*
 * Shows or hides an error overlay on a video player in response to the player's event stream, and
 * lets the user retry playback from it. The player calls onViewInflated with the view inflated
 * from layoutResId; that call stores the view, wires the retry button and subscribes to player
 * events. Error events show the overlay, state events whose state is above 1 hide it, and all
 * other events are dropped.
 */
package com.drarevel.android.presentation.feed.community.video;

import android.view.View;

import com.drarevel.android.presentation.feed.R;
import com.drarevel.android.video.PlayerView;
import com.drarevel.android.video.Utils;
import com.drarevel.android.video.events.PlayErrorEvent;
import com.drarevel.android.video.events.PlayStateEvent;
import com.drarevel.android.video.events.PlayerEvent;
import com.drarevel.android.video.intents.PlayerIntent;
import com.drarevel.android.video.layers.ISuspendLayer;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.PublishSubject;

public class FeedErrorLayer implements ISuspendLayer {
    /**
     * Set in onViewInflated; the click handler and the event subscriber both read it, so neither
     * can act before that call.
     */
    private View layer;
    private PublishSubject<PlayerIntent> subject = PublishSubject.create();

    @Override
    public int layoutResId() {
        return R.layout.drarevel_video_layer_error;
    }

    @Override
    public void onViewInflated(final PlayerView playerView, View layer) {
        this.layer = layer;
        View retry = layer.findViewById(R.id.movie_video_error_retry);
        // The lookup returns null for a layout without this id, and then no retry handler is
        // attached.
        if (retry != null) {
            retry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Replays the player's current video and hides the overlay at once, without
                    // waiting for a state event.
                    playerView.playMediaSource(playerView.getCurrentVideoInfo(), false, true);
                    FeedErrorLayer.this.layer.setVisibility(View.GONE);
                }
            });
        }

        Observable<PlayerEvent> playerEvent = playerView.getPlayerEvents();
        playerEvent.filter(new Func1<PlayerEvent, Boolean>() {
            @Override
            public Boolean call(PlayerEvent playerEvent) {
                // Because && binds tighter than ||, every error event passes, while a state event
                // passes only when its state is above 1.
                return playerEvent instanceof PlayErrorEvent || playerEvent instanceof PlayStateEvent && ((PlayStateEvent)playerEvent).state > 1;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(Utils.<PlayerEvent>create(new Action1<PlayerEvent>() {
            @Override
            public void call(PlayerEvent playerEvent) {
                if (playerEvent instanceof PlayErrorEvent) {
                    FeedErrorLayer.this.layer.setVisibility(View.VISIBLE);
                } else {
                    FeedErrorLayer.this.layer.setVisibility(View.GONE);
                }
            }
        }));
    }


    @Override
    public Observable<PlayerIntent> sendIntents() {
        return subject.share();
    }

}
