/*
 * A suspend layer that shows a loading overlay while the player buffers, with text naming the
 * current video. onViewInflated keeps the inflated view and the PlayerView, then subscribes to the
 * player's event stream. Only video-change and play-state events pass the filter, and they are
 * handled on the main thread. A video change rewrites the message. A play-state event shows the
 * overlay in the buffering state and hides it in every other state. The layer produces no intents
 * of its own.
 */
package com.drarevel.android.video.layers;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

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

public class LoadingLayer implements ISuspendLayer {

    private TextView tvLoading;
    private View loadingView;
    private PlayerView playerView;

    @Override
    public int layoutResId() {
        return R.layout.drarevel_video_layer_loading;
    }

    @Override
    public void onViewInflated(PlayerView playerView, View view) {
        this.loadingView = view;
        this.playerView = playerView;
        // The lookup can yield null if the layout has no such id, which is why
        // updateLoadingMessage checks the field first.
        tvLoading = (TextView) loadingView.findViewById(R.id.movie_video_loading_txt);
        playerView.getPlayerEvents()
                .filter(new Func1<PlayerEvent, Boolean>() {
                    @Override
                    public Boolean call(PlayerEvent playerEvent) {
                        return playerEvent == PlayerEvent.Holder.VIDEO_CHANGED ||
                                playerEvent instanceof PlayStateEvent;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Utils.create(new Action1<PlayerEvent>() {
                    @Override
                    public void call(PlayerEvent playerEvent) {
                        if (playerEvent == PlayerEvent.Holder.VIDEO_CHANGED) {
                            updateLoadingMessage();
                        } else if (playerEvent instanceof PlayStateEvent) {
                            // Only buffering shows the overlay: STATE_BUFFERING makes it visible,
                            // while STATE_READY, STATE_ENDED or STATE_IDLE set it to GONE.
                            if (((PlayStateEvent) playerEvent).state == Player.STATE_BUFFERING)
                                loadingView.setVisibility(View.VISIBLE);
                            else loadingView.setVisibility(View.GONE);
                        }
                    }
                }));
    }

    @Override
    public Observable<PlayerIntent> sendIntents() {
        // This layer has no intent stream, so the result is null rather than an Observable.
        return null;
    }

    public void updateLoadingMessage() {
        // The method is public and may run before onViewInflated has bound the text view, so it
        // returns early in that case.
        if (tvLoading == null) {
            return;
        }

        if (playerView != null) {
            // TextUtils.isEmpty treats null and "" alike, so a missing name clears the text
            // instead of formatting the string resource with nothing.
            if (TextUtils.isEmpty(playerView.getCurrentVideoInfo().name)) {
                tvLoading.setText("");
            } else {
                tvLoading.setText(
                        playerView.getContext().getString(
                                R.string.drarevel_video_load_txt,
                                playerView.getCurrentVideoInfo().name));
            }
        }
    }
}
