/*
 * Broadcasts lifecycle events from one CLState to registered listeners. Callers obtain an instance
 * per FragmentManager through getInstance, which adds a headless ReportFragment or reuses the
 * existing one and returns that fragment's transceiver.
 */
package com.drarevel.android.videoplayer.cl;

import android.support.v4.app.FragmentManager;

import com.drarevel.android.videoplayer.Transceiver;

public final class CLTransceiver extends Transceiver<CLTransceiver.Listener>
{

    private final CLState clState;

    CLTransceiver(CLState clState)
    {
        this.clState = clState;
    }

    public interface Listener
    {
        void onCLChangedEvent(CLState clState, Event event);
    }

    public CLState getClState()
    {
        return clState;
    }

    /**
     * ReportFragment calls this for each lifecycle event, and every registered listener receives
     * the same state and event.
     */
    void onCLChangedEvent(CLState clState, Event event)
    {
        for (final Listener listener : receivers)
        {
            listener.onCLChangedEvent(clState, event);
        }
    }

    public static final CLTransceiver getInstance(FragmentManager fragmentManager)
    {
        return ReportFragment.injectIfNeededIn(fragmentManager);
    }
}
