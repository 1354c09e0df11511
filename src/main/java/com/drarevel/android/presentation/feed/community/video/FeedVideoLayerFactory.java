/*
 * Supplies the feed player's overlay layers: the error and controller layers are the feed's own
 * classes, and the loading, pause and cellular-alert layers come from the video library. Each call
 * builds a new instance.
 */
package com.drarevel.android.presentation.feed.community.video;

import com.drarevel.android.video.ISuspendFactory;
import com.drarevel.android.video.layers.CellularAlertLayer;
import com.drarevel.android.video.layers.ISuspendLayer;
import com.drarevel.android.video.layers.LoadingLayer;
import com.drarevel.android.video.layers.PauseLayer;

public class FeedVideoLayerFactory implements ISuspendFactory {
    @Override
    public ISuspendLayer createLoadingLayer() {
        return new LoadingLayer();
    }

    @Override
    public ISuspendLayer createPauseLayer() {
        return new PauseLayer();
    }

    @Override
    public ISuspendLayer createErrorLayer() {
        return new FeedErrorLayer();
    }

    @Override
    public ISuspendLayer createCellularLayer() {
        return new CellularAlertLayer();
    }

    @Override
    public ISuspendLayer createCtrlLayer(int type) {
        // The type argument is handed to the controller layer unchanged.
        return new FeedControllerLayer(type);
    }
}
