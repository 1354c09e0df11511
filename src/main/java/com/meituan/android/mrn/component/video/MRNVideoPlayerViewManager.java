package com.meituan.android.mrn.component.video;

import android.widget.FrameLayout;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

/**
 * The video player component: a container the player and its cover go into when JS sets a source.
 */
public class MRNVideoPlayerViewManager extends SimpleViewManager<FrameLayout> {

    @Override
    public String getName() {
        return "MRNVideoPlayerView";
    }

    @Override
    protected FrameLayout createViewInstance(ThemedReactContext reactContext) {
        return new FrameLayout(reactContext);
    }
}
