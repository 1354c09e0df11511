/*
 * Sends a first-frame event to every registered RenderFirstListener by overriding deliver and
 * calling deliverToReceivers.
 */
package com.drarevel.android.videoplayer;

import android.support.annotation.NonNull;

public final class RenderFirstTransceiver extends Transceiver<RenderFirstListener> {

    RenderFirstTransceiver() {
    }

    // renderFirst
    void onRenderedFirstFrame() {
        deliverToReceivers();
    }

    @Override
    protected void deliver(@NonNull RenderFirstListener receiver) {
        receiver.onRenderedFirstFrame();
    }

}
