/*
 * Turns basic player intents into direct PlayerView calls, or re-emits them as events on a
 * PublishSubject. Fixed intents are matched by identity against the Holder constants. Intents that
 * carry a value, progress or seek, are matched by type and unpacked. Every recognised intent
 * returns true, and anything else returns false.
 */
package com.drarevel.android.video;

import com.drarevel.android.video.events.PlayerEvent;
import com.drarevel.android.video.events.ProgressEvent;
import com.drarevel.android.video.intents.PlayerIntent;
import com.drarevel.android.video.intents.ProgressIntent;
import com.drarevel.android.video.intents.SeekIntent;

import rx.Observable;
import rx.subjects.PublishSubject;

public class InnerProcessor implements IPlayerProcessor {

    /**
     * A PublishSubject does not replay, so subscribers receive only the events emitted after they
     * subscribe.
     */
    private PublishSubject<PlayerEvent> subject;

    public InnerProcessor(){
        subject = PublishSubject.create();
    }

    @Override
    public boolean process(PlayerView playerView, PlayerIntent playerIntent) {
        if(playerIntent == PlayerIntent.Holder.PLAY){
            playerView.resume();
        }else if(playerIntent == PlayerIntent.Holder.PAUSE){
            playerView.pause();
        }else if(playerIntent == PlayerIntent.Holder.RESTART){
            playerView.reStart();
        }else if(playerIntent == PlayerIntent.Holder.CTRL_SHOW){
            subject.onNext(PlayerEvent.Holder.CTRL_SHOW);
        }else if(playerIntent == PlayerIntent.Holder.CTRL_HIDE){
            subject.onNext(PlayerEvent.Holder.CTRL_HIDE);
        }else if(playerIntent == PlayerIntent.Holder.CELLULAR_ENSURE){
            // The cellular alert confirmation time is updated before playback resumes.
            playerView.updateCellularAlertEnsureTime();
            playerView.resume();
        }else if(playerIntent instanceof ProgressIntent){
            // The progress value carried by the intent is re-emitted unchanged as a ProgressEvent.
            subject.onNext(new ProgressEvent(((ProgressIntent) playerIntent).progress));
        }else if(playerIntent instanceof SeekIntent){
            playerView.seek(((SeekIntent)playerIntent).position);
        }else{
            return false;
        }
        return true;
    }

    @Override
    public Observable<PlayerEvent> sendEvents() {
        return subject.share();
    }
}
