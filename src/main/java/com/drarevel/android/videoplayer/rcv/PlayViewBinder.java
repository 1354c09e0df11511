/*
 * Sets up each PlayerView once with a loading overlay and play-when-ready switchers, then prepares
 * it with a URL string on every bind.
 */
package com.drarevel.android.videoplayer.rcv;

import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;

import com.drarevel.android.videoplayer.PlaybackStateTransceiver;
import com.drarevel.android.videoplayer.PlayerView;
import com.drarevel.android.videoplayer.cl.CLTransceiver;
import com.drarevel.android.videoplayer.impls.AttachWindowSwitcher;
import com.drarevel.android.videoplayer.impls.LoadingPart;
import com.drarevel.android.videoplayer.impls.VisiblePWRSwitcher;

public class PlayViewBinder implements Binder<PlayerView, String> {

    /**
     * Obtained per FragmentManager, then shared with the visibility switcher and with the proxy's
     * with call.
     */
    private final CLTransceiver register;
    private final FragmentManager fragmentManager;

    public PlayViewBinder(FragmentManager fragmentManager) {
        this.register = CLTransceiver.getInstance(fragmentManager);
        this.fragmentManager = fragmentManager;
    }

    @Override
    public void onCreateView(PlayerView view) {
        final LoadingPart loadingPart = new LoadingPart();
        view.addView(loadingPart.onCreateView(LayoutInflater.from(view.getContext()), view));

        // Registers the overlay as the PlaybackStateTransceiver receiver on the player proxy.
        view.getPlayerProxy().addReceiver(PlaybackStateTransceiver.class, loadingPart);

        // Two play-when-ready switchers are registered: one built on register and one on the
        // view's attach-window transceiver.
        final VisiblePWRSwitcher visiblePWRSwitcher = new VisiblePWRSwitcher(register);
        final AttachWindowSwitcher attachWindowSwitcher = new AttachWindowSwitcher(view.getAtwTransceiver());
        view.getPlayerProxy().with(register)
                .addPlayWhenReadySwitcher(visiblePWRSwitcher)
                .addPlayWhenReadySwitcher(attachWindowSwitcher);
    }

    @Override
    public void onBindView(PlayerView playView, String data, boolean playWhenReady) {
        playView.getPlayerProxy().prepare(data, true);
        // When called from RecyclerViewPlayerHelper, the flag is true for items within two
        // positions of the current one; only those also get preparePlayer.
        if (playWhenReady) {
            playView.getPlayerProxy().preparePlayer();
        }
    }
}
