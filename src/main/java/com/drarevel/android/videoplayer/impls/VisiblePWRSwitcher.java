/*
 * Drives an APWRSwitcher state from whether the lifecycle host is visible, following VISIBLE and
 * INVISIBLE events from a CLTransceiver. It listens only while the prior state is true, and when
 * that turns true it applies the current visibility before subscribing.
 */
package com.drarevel.android.videoplayer.impls;

import com.drarevel.android.videoplayer.APWRSwitcher;
import com.drarevel.android.videoplayer.cl.CLState;
import com.drarevel.android.videoplayer.cl.CLTransceiver;
import com.drarevel.android.videoplayer.cl.Event;

public class VisiblePWRSwitcher extends APWRSwitcher implements CLTransceiver.Listener {

    private final CLTransceiver register;

    public VisiblePWRSwitcher(CLTransceiver register) {
        super(register.getClState().isVisibleToUser());
        this.register = register;
    }

    @Override
    protected void priorStateChanged(boolean priorState) {
        if (priorState) {
            onStateChanged(register.getClState().isVisibleToUser());
            register.addReceiver(this);
        } else {
            register.removeReceiver(this);
        }
    }

    @Override
    public void onCLChangedEvent(CLState clState, Event event) {
        // Other events, such as CONFIG or ON_CREATE, leave the state unchanged.
        if (event==Event.VISIBLE){
            onStateChanged(true);
        }else if(event==Event.INVISIBLE){
            onStateChanged(false);
        }
    }

}
