/*
 * Contract for overlay layers: supply a layout, receive the inflated view with its player, and
 * expose intents for the player.
 */
package com.drarevel.android.video.layers;

import android.view.View;

import com.drarevel.android.video.PlayerView;
import com.drarevel.android.video.intents.PlayerIntent;

import rx.Observable;

public interface ISuspendLayer {

    int layoutResId();

    void onViewInflated(PlayerView playerView, View inflatedView);

    Observable<PlayerIntent> sendIntents();

}
