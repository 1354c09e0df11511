/*
 * Defines a player intent handler: process returns whether it handled the intent, and sendEvents
 * exposes its event stream.
 */
package com.drarevel.android.video;

import com.drarevel.android.video.events.PlayerEvent;
import com.drarevel.android.video.intents.PlayerIntent;

import rx.Observable;

public interface IPlayerProcessor {

    boolean process(PlayerView playerView, PlayerIntent playerIntent);

    Observable<PlayerEvent> sendEvents();
}
