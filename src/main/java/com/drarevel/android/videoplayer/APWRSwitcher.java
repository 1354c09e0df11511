/*
 * One link in a chain of PWRSwitchers that passes the requested play flag to next only while its
 * own condition holds. setPlayWhenReady stores the request and forwards request AND condition.
 * Subclasses call onStateChanged, which forwards again when the condition flips while a play
 * request stands. next must be assigned before either method runs.
 */
package com.drarevel.android.videoplayer;

public abstract class APWRSwitcher implements PWRSwitcher {

    private boolean playWhenReady = false;

    PWRSwitcher next;

    private boolean mState;

    public APWRSwitcher(boolean state) {
        mState = state;
    }

    @Override
    public final void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            // The hook fires only on a real change and runs before the new value is stored.
            priorStateChanged(playWhenReady);
        }
        this.playWhenReady = playWhenReady;
        // This forwards on every call, even when nothing changed; a request of true with the
        // condition false sends false.
        next.setPlayWhenReady(playWhenReady && this.mState);
    }

    protected void priorStateChanged(boolean playWhenReady) {
    }

    protected final void onStateChanged(boolean newState) {
        if (this.mState == newState) return;
        this.mState = newState;
        // With no play request, next was already given false, so a condition change sends nothing.
        if (this.playWhenReady)
            next.setPlayWhenReady(newState);
    }
}
