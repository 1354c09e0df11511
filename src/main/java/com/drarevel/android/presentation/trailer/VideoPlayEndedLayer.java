/*
 * Provides the player overlay shown when a trailer finishes: it hides the controls, runs the brand
 * and ad sequence, and then may move on to the next video. The NEXT and RESTART buttons, and the
 * automatic advance, send PlayerIntent values through a subject that the player reads via
 * sendIntents. Player events control the overlay: a video change toggles the next button, and any
 * play state other than 4 hides the layer.
 */
package com.drarevel.android.presentation.trailer;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.drarevel.android.domain.trailer.models.TrailerBean;
import com.drarevel.android.video.PlayerView;
import com.drarevel.android.video.Utils;
import com.drarevel.android.video.events.PlayStateEvent;
import com.drarevel.android.video.events.PlayerEvent;
import com.drarevel.android.video.intents.PlayerIntent;
import com.drarevel.android.video.layers.ISuspendLayer;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.PublishSubject;

public class VideoPlayEndedLayer implements ISuspendLayer {

    private View layer;
    private View next;
    private View restart;
    private PlayerView playerView;
    /**
     * Defaults to true, so after the brand sequence the layer goes to the next video when one
     * exists.
     */
    private boolean autoPlayNext = true;
    private PublishSubject<PlayerIntent> subject = PublishSubject.create();
    private final VideoPlayBrandHelper brandHelper;

    public VideoPlayEndedLayer(Context context, long movieId) {
        brandHelper = new VideoPlayBrandHelper(context, movieId, new Runnable() {
            @Override
            public void run() {
                onBrandEnded();
            }
        });
    }

    @Override
    public int layoutResId() {
        return R.layout.drarevel_trailer_player_suspend_layer;
    }

    @Override
    public void onViewInflated(final PlayerView playerView, View layer) {
        this.layer = layer;
        this.playerView = playerView;
        // Registers the brand helper so its animations pause and resume with the fragment.
        this.playerView.getFragmentObservable().addLifeCycleObserver(brandHelper);
        next = layer.findViewById(R.id.play_next);

        if (next != null) {
            next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    subject.onNext(PlayerIntent.Holder.NEXT);
                }
            });
        }
        restart = layer.findViewById(R.id.play_repeat);
        if (restart != null) {
            restart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    subject.onNext(PlayerIntent.Holder.RESTART);
                }
            });
        }
        playerView.getPlayerEvents()
                .filter(new Func1<PlayerEvent, Boolean>() {
                    @Override
                    public Boolean call(final PlayerEvent playerEvent) {
                        // Passes video changes, plus play-state events whose state is not 4; every
                        // other event is ignored.
                        return playerEvent == PlayerEvent.Holder.VIDEO_CHANGED ||
                                playerEvent instanceof PlayStateEvent && ((PlayStateEvent) playerEvent).state != 4;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Utils.<PlayerEvent>create(new Action1<PlayerEvent>() {
                    @Override
                    public void call(PlayerEvent playerEvent) {

                        if (playerEvent == PlayerEvent.Holder.VIDEO_CHANGED) {
                            // The next button is shown only when the current video reports a
                            // following one.
                            VideoPlayEndedLayer.this.next.setVisibility(playerView.getCurrentVideoInfo().hasNext ? View.VISIBLE : View.GONE);
                        } else {
                            VideoPlayEndedLayer.this.layer.setVisibility(View.GONE);
                        }
                    }
                }));
    }

    @Override
    public Observable<PlayerIntent> sendIntents() {
        // share lets several subscribers read the intents through a single subscription to the
        // subject.
        return subject.share();
    }

    public void setAutoPlayNext(boolean autoPlayNext) {
        this.autoPlayNext = autoPlayNext;
    }


    /**
     * Needs onViewInflated to have run first, because layer supplies the context.
     */
    public void updateMovieVideo(TrailerBean trailerBean) {
        brandHelper.prepareBrand(layer.getContext(), trailerBean.showSt, trailerBean.pubTime);
    }

    /**
     * Hides the controls, then starts the brand sequence inside this layer and makes the layer
     * visible.
     */
    public void onVideoEnded() {
        subject.onNext(PlayerIntent.Holder.CTRL_HIDE);
        brandHelper.showBrandView((FrameLayout) this.layer);
        layer.setVisibility(View.VISIBLE);
    }

    /**
     * Runs as the brand helper's callback. If auto-advance is off or there is no next video, the
     * layer stays visible with its buttons.
     */
    private void onBrandEnded() {
        if (autoPlayNext && playerView.getCurrentVideoInfo().hasNext) {
            layer.setVisibility(View.GONE);
            subject.onNext(PlayerIntent.Holder.NEXT);
        }
    }
}
