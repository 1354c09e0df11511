/*
 * Declares factory methods that each return an ISuspendLayer: four fixed kinds plus one selected
 * by an int type.
 */
package com.drarevel.android.video;

import com.drarevel.android.video.layers.ISuspendLayer;

public interface ISuspendFactory {
    ISuspendLayer createPauseLayer();
    ISuspendLayer createLoadingLayer();
    ISuspendLayer createErrorLayer();
    ISuspendLayer createCellularLayer();

    ISuspendLayer createCtrlLayer(int type);

}
