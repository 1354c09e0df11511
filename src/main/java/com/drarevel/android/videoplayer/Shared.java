/*
 * Groups a key with an ExoPlayer and a SurfaceTexture in final fields, so a single getShared
 * lookup returns all three together.
 */
package com.drarevel.android.videoplayer;

import android.graphics.SurfaceTexture;

import com.google.android.exoplayer2.ExoPlayer;

class Shared {

    final String key;
    final ExoPlayer sharedPlayer;
    final SurfaceTexture sharedSurface;

    Shared(String key, ExoPlayer sharedPlayer, SurfaceTexture sharedSurface) {
        this.key = key;
        this.sharedPlayer = sharedPlayer;
        this.sharedSurface = sharedSurface;
    }
}
