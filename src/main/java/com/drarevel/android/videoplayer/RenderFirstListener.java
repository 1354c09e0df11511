/*
 * Callback for the first rendered frame, delivered by RenderFirstTransceiver.
 */
package com.drarevel.android.videoplayer;

public interface RenderFirstListener {
    void onRenderedFirstFrame();
}
