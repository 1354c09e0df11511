/*
 * Passes a PlayerProxy to every registered Listener in registration order.
 */
package com.drarevel.android.videoplayer;

import android.support.annotation.NonNull;

public final class TimeLineTransceiver extends Transceiver<TimeLineTransceiver.Listener> {

    public interface Listener {

        void onTimeLineChanged(@NonNull PlayerProxy playerProxy);

    }

    TimeLineTransceiver() {
    }

    // timelineChange
    void onTimeLineChanged(@NonNull PlayerProxy playerProxy) {
        for (Listener listener : receivers) {
            listener.onTimeLineChanged(playerProxy);
        }
    }

}
