/*
 * Drives an APWRSwitcher state from whether a view is attached to a window, as reported by an
 * ATWTransceiver. It listens only while the prior state is true: when that turns true it applies
 * the current attachment state and subscribes, and when it turns false it unsubscribes.
 */
package com.drarevel.android.videoplayer.impls;

import com.drarevel.android.videoplayer.APWRSwitcher;
import com.drarevel.android.videoplayer.ATWTransceiver;

public class AttachWindowSwitcher extends APWRSwitcher implements ATWTransceiver.Listener {

    private ATWTransceiver register;

    public AttachWindowSwitcher(ATWTransceiver register) {
        super(register.isAttachedToWindow());
        this.register = register;
    }

    @Override
    public void onAttachedToWindowChanged(boolean attachedToWindow) {
        onStateChanged(attachedToWindow);
    }

    @Override
    protected void priorStateChanged(boolean priorState) {
        super.priorStateChanged(priorState);
        if (priorState) {
            onStateChanged(register.isAttachedToWindow());
            register.addReceiver(this);
        } else {
            register.removeReceiver(this);
        }
    }

}
