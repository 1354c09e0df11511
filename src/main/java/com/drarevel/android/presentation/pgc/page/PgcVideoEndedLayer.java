/*
 * A player suspend layer shown when a video ends, holding a repeat button. Taps on that button go
 * out as RESTART intents through a shared subject, which the player reads through sendIntents. The
 * layer hides itself on a video change or on any play-state event other than the ended state.
 * onVideoEnded depends on onViewInflated having run first, because the layer view is stored only
 * there.
 */
package com.drarevel.android.presentation.pgc.page;

import android.view.View;

import com.drarevel.android.presentation.pgc.R;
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

public class PgcVideoEndedLayer  implements ISuspendLayer {
    /**
     * A PublishSubject emits only to subscribers present at the time, so intents sent before the
     * player subscribes are not delivered.
     */
    private PublishSubject<PlayerIntent> subject = PublishSubject.create();
    private View layer;
    private View restart;
    private PlayerView playerView;

    @Override
    public int layoutResId() {
        return R.layout.drarevel_pgc_player_suspend_end_layer;
    }

    @Override
    public void onViewInflated(PlayerView playerView, View layerView) {
        this.layer = layerView;
        this.playerView = playerView;
        this.restart = layerView.findViewById(R.id.exo_repeat);

        // Without a view with the exo_repeat id, no restart intent is ever sent.
        if (null != restart) {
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
                    public Boolean call(PlayerEvent event) {
                        // state 4 is the ended state
                        return event == PlayerEvent.Holder.VIDEO_CHANGED
                                || (event instanceof PlayStateEvent && ((PlayStateEvent) event).state != 4);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Utils.create(new Action1<PlayerEvent>() {
                    @Override
                    public void call(PlayerEvent event) {
                        layer.setVisibility(View.GONE);
                    }
                }));
    }

    @Override
    public Observable<PlayerIntent> sendIntents() {
        // share() lets several subscribers reuse one subscription to the subject.
        return subject.share();
    }

    /**
     * Asks the player to hide its controller first, then shows the layer over it.
     */
    public void onVideoEnded() {
        subject.onNext(PlayerIntent.Holder.CTRL_HIDE);
        layer.setVisibility(View.VISIBLE);
    }
}
