/*
 * Forwards each player intent to the optional callback given at construction and always reports it
 * as not handled by returning false.
 */
package com.drarevel.android.video;

import com.drarevel.android.video.events.PlayerEvent;
import com.drarevel.android.video.intents.PlayerIntent;

import rx.Observable;
import rx.functions.Action1;

public class AnalyzerProcessor implements IPlayerProcessor {
    private Action1<PlayerIntent> action1;
    public AnalyzerProcessor(Action1<PlayerIntent> action1){
        this.action1 = action1;
    }

    @Override
    public boolean process(PlayerView playerView, PlayerIntent playerIntent) {
        // With a null callback, process does nothing except return false.
        if(action1 != null){
            action1.call(playerIntent);
        }
        return false;
    }

    @Override
    public Observable<PlayerEvent> sendEvents() {
        return null;
    }

}
