/*
 * Overlay that appears on playback errors and offers a retry. It subscribes to player events,
 * keeping only PlayErrorEvent and any PlayStateEvent with a state above STATE_IDLE. On the main
 * thread it shows the layer for an error and hides it for any such state. The retry button only
 * emits RETRY through sendIntents(), and the layer stays up until a later non-idle state event
 * hides it.
 */
package com.drarevel.android.video.layers;

import android.view.View;

import com.drarevel.android.video.PlayerView;
import com.drarevel.android.video.R;
import com.drarevel.android.video.Utils;
import com.drarevel.android.video.events.PlayErrorEvent;
import com.drarevel.android.video.events.PlayStateEvent;
import com.drarevel.android.video.events.PlayerEvent;
import com.drarevel.android.video.intents.PlayerIntent;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.PublishSubject;

public class ErrorLayer implements ISuspendLayer {

    private View layer;

    private PublishSubject<PlayerIntent> subject = PublishSubject.create();

    @Override
    public int layoutResId() {
        return R.layout.drarevel_video_layer_error;
    }

    @Override
    public void onViewInflated(PlayerView playerView, View layer) {
        this.layer = layer;
        View btnRetry = layer.findViewById(R.id.movie_video_error_retry);
        if (btnRetry != null) {
            btnRetry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    subject.onNext(PlayerIntent.Holder.RETRY);
                }
            });
        }
        playerView.getPlayerEvents().filter(new Func1<PlayerEvent, Boolean>() {
            @Override
            public Boolean call(PlayerEvent event) {
                // Idle state events are filtered out and leave the layer as it is; buffering,
                // ready or ended each hide it.
                return event instanceof PlayErrorEvent || (event instanceof PlayStateEvent && ((PlayStateEvent) event).state > PlayStateEvent.STATE_IDLE);
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(Utils.create(new Action1<PlayerEvent>() {
                    @Override
                    public void call(PlayerEvent event) {
                        if (event instanceof PlayErrorEvent) {
                            ErrorLayer.this.layer.setVisibility(View.VISIBLE);
                        } else {
                            ErrorLayer.this.layer.setVisibility(View.GONE);
                        }
                    }
                }));
    }

    @Override
    public Observable<PlayerIntent> sendIntents() {
        // share() over a PublishSubject, so RETRY taps made before a subscriber exists are lost.
        return subject.share();
    }
}
