/*
 * Finds the player view inside a given view holder.
 */
package com.drarevel.android.videoplayer.rcv;

import android.view.View;

@FunctionalInterface
public interface ViewProvider<V extends View, H> {
    V findPlayerView(H holder);
}
