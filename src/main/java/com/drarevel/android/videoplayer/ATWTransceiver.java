/*
 * Holds whether a view is attached to a window and pushes that value to registered listeners. The
 * Transceiver base calls deliver once for each receiver.
 */
package com.drarevel.android.videoplayer;

public class ATWTransceiver extends Transceiver<ATWTransceiver.Listener> {

    public interface Listener {
        void onAttachedToWindowChanged(boolean attachedToWindow);
    }

    private boolean isAttachedToWindow;

    public ATWTransceiver(boolean isAttachedToWindow) {
        this.isAttachedToWindow = isAttachedToWindow;
    }

    public boolean isAttachedToWindow() {
        return this.isAttachedToWindow;
    }

    public void onAttachedToWindowChanged(boolean attachedToWindow) {
        this.isAttachedToWindow = attachedToWindow;

        // Receivers are notified on every call, even when the value is the same as before.
        deliverToReceivers();
    }

    @Override
    protected void deliver(Listener receiver) {
        receiver.onAttachedToWindowChanged(isAttachedToWindow);
    }
}
