/*
 * On a NETWORK intent, reads the active network from ConnectivityManager and classifies it as
 * cellular when it is connected or connecting and is not Wi-Fi. It stores that flag on the
 * PlayerView and emits CELLULAR_IN or CELLULAR_OUT. A BehaviorSubject created without a seed gives
 * late subscribers the last result, or nothing before the first check.
 */
package com.drarevel.android.video;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.drarevel.android.video.events.PlayerEvent;
import com.drarevel.android.video.intents.PlayerIntent;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public class NetWorkProcessor implements IPlayerProcessor {
    private BehaviorSubject<PlayerEvent> subject;

    public NetWorkProcessor(){
        subject = BehaviorSubject.create();
    }

    @Override
    public boolean process(PlayerView playerView, PlayerIntent playerIntent) {
        if(playerIntent == PlayerIntent.Holder.NETWORK) {
            ConnectivityManager connectivityManager = (ConnectivityManager) playerView.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // With no active network, both flags are false, so the result is not cellular and
            // CELLULAR_OUT is emitted.
            boolean isConnected = networkInfo != null && networkInfo.isConnectedOrConnecting();
            boolean isWIFI = networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
            // For example, a connected Wi-Fi network gives isConnected true and isWIFI true, so
            // isCellular is false. A mobile network that is still connecting gives true.
            boolean isCellular = isConnected && !isWIFI;
            playerView.setIsCellular(isCellular);
            subject.onNext(isCellular ? PlayerEvent.Holder.CELLULAR_IN : PlayerEvent.Holder.CELLULAR_OUT);
            return true;
        }
        return false;
    }

    @Override
    public Observable<PlayerEvent> sendEvents() {
        return subject.share();
    }
}
