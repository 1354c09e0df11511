/*
 * A suspend layer that shows a pause overlay when playback is paused and ready, and turns a tap on
 * it into a PLAY intent. onViewInflated wires the click listener, then subscribes to play-state
 * events on the main thread and toggles the overlay from each one. Taps leave through a
 * PublishSubject that sendIntents exposes.
 */
package com.drarevel.android.video.layers;

import android.view.View;

import com.google.android.exoplayer2.Player;
import com.drarevel.android.video.PlayerView;
import com.drarevel.android.video.R;
import com.drarevel.android.video.Utils;
import com.drarevel.android.video.events.PlayStateEvent;
import com.drarevel.android.video.events.PlayerEvent;
import com.drarevel.android.video.intents.PlayerIntent;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.PublishSubject;

public class PauseLayer implements ISuspendLayer {

    /**
     * A PublishSubject emits only to subscribers present at the time of onNext, so a tap made
     * before anyone subscribes to sendIntents is lost.
     */
    private PublishSubject<PlayerIntent> subject = PublishSubject.create();

    private View pauseView;

    @Override
    public int layoutResId() {
        return R.layout.drarevel_video_layer_pause;
    }

    @Override
    public void onViewInflated(PlayerView playerView, View view) {
        pauseView = view;

        final View pause = pauseView.findViewById(R.id.movie_video_pause_view);
        // The clickable child is optional; without it the overlay still shows and hides but never
        // sends an intent.
        if (pause != null) {
            pause.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    subject.onNext(PlayerIntent.Holder.PLAY);
                }
            });
        }

        playerView.getPlayerEvents()
                .filter(new Func1<PlayerEvent, Boolean>() {
                    @Override
                    public Boolean call(PlayerEvent playerEvent) {
                        return playerEvent != null &&
                                playerEvent instanceof PlayStateEvent;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<PlayerEvent, PlayStateEvent>() {
                    @Override
                    public PlayStateEvent call(PlayerEvent playerEvent) {
                        return ((PlayStateEvent) playerEvent);
                    }
                })
                .subscribe(Utils.create(new Action1<PlayStateEvent>() {
                    @Override
                    public void call(PlayStateEvent state) {
                        // Both conditions are needed. For example, playWhenReady false with
                        // STATE_BUFFERING hides the overlay, and playWhenReady true with
                        // STATE_READY hides it too.
                        if (!state.playWhenReady && state.state == Player.STATE_READY) {
                            pauseView.setVisibility(View.VISIBLE);
                        } else {
                            pauseView.setVisibility(View.GONE);
                        }
                    }
                }));
    }

    @Override
    public Observable<PlayerIntent> sendIntents() {
        // share() hands callers a multicast Observable over the subject without exposing its
        // onNext.
        return subject.share();
    }
}
