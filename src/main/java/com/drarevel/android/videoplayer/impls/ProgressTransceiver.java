/*
 * Polls the playback position, buffered position and duration from a PlayerProxy and pushes them
 * to listeners. Each refresh reads the proxy and delivers to all receivers. While the view is
 * attached and a receiver is subscribed, the refresh then reschedules itself one second later on
 * the handler. Timeline changes and reattachment trigger an immediate refresh, and detachment
 * cancels the pending one.
 */
package com.drarevel.android.videoplayer.impls;

import android.os.Handler;

import com.drarevel.android.videoplayer.ATWTransceiver;
import com.drarevel.android.videoplayer.PlayerProxy;
import com.drarevel.android.videoplayer.TimeLineTransceiver;
import com.drarevel.android.videoplayer.Transceiver;

public class ProgressTransceiver extends Transceiver<ProgressTransceiver.Listener> implements ATWTransceiver.Listener, TimeLineTransceiver.Listener {

    public interface Listener {
        void onProgressUpdate(long position, long bufferPosition, long duration);
    }

    private final Runnable updateProgressAction = new Runnable() {
        @Override
        public void run() {
            updateTimeLine();
        }
    };

    private long duration = 0;
    private long currentPosition = 0;
    private long bufferedPosition = 0;

    private boolean isAttachedToWindow;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this object, so
     * that thread needs a looper.
     */
    private final Handler handler = new Handler();

    private PlayerProxy proxy;

    public ProgressTransceiver(PlayerProxy proxy, ATWTransceiver atwTransceiver) {
        this.proxy = proxy;
        this.isAttachedToWindow = atwTransceiver.isAttachedToWindow();
        this.proxy.addReceiver(TimeLineTransceiver.class, this);
        atwTransceiver.addReceiver(this);
    }

    @Override
    public boolean addReceiver(Listener receiver) {
        // A new subscriber gets values at once, and the refresh also restarts polling if it was
        // idle.
        boolean result = super.addReceiver(receiver);
        updateTimeLine();
        return result;
    }

    @Override
    protected void deliver(Listener listener) {
        listener.onProgressUpdate(currentPosition, bufferedPosition, duration);
    }

    private void updateTimeLine() {
        if (proxy == null) {
            return;
        }
        currentPosition = proxy.getCurrentPosition();
        bufferedPosition = proxy.getBufferedPosition();
        duration = proxy.getDuration();
        deliverToReceivers();
        if (isAttachedToWindow && isReceived()) {
            // Removing the pending refresh before posting keeps only one queued, even when
            // refreshes come from several triggers.
            handler.removeCallbacks(updateProgressAction);
            handler.postDelayed(updateProgressAction, 1000);
        }
    }

    @Override
    public void onAttachedToWindowChanged(boolean attachedToWindow) {
        this.isAttachedToWindow = attachedToWindow;
        if (attachedToWindow) {
            updateTimeLine();
        } else {
            handler.removeCallbacks(updateProgressAction);
        }
    }

    @Override
    public void onTimeLineChanged(PlayerProxy playerProxy) {
        updateTimeLine();
    }
}
