package com.drarevel.android.video;

import com.drarevel.android.video.layers.CellularAlertLayer;
import com.drarevel.android.video.layers.DefaultController;
import com.drarevel.android.video.layers.ErrorLayer;
import com.drarevel.android.video.layers.ISuspendLayer;
import com.drarevel.android.video.layers.LoadingLayer;
import com.drarevel.android.video.layers.PauseLayer;

/**
 * The library's default layers, used when the layers attribute is set in XML, or by a page that
 * sets them through PlayerView.setSuspendFactory.
 */
public class SuspendFactoryImpl implements ISuspendFactory {
    @Override
    public ISuspendLayer createPauseLayer() {
        return new PauseLayer();
    }

    @Override
    public ISuspendLayer createLoadingLayer() {
        return new LoadingLayer();
    }

    @Override
    public ISuspendLayer createErrorLayer() {
        return new ErrorLayer();
    }

    @Override
    public ISuspendLayer createCellularLayer() {
        return new CellularAlertLayer();
    }

    @Override
    public ISuspendLayer createCtrlLayer(int showTimeoutMs) {
        return new DefaultController(showTimeoutMs);
    }
}
