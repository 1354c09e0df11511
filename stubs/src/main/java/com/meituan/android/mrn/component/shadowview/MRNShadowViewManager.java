// Stand-in for the shadow view component: a plain container; the host draws no JS-styled shadows.
package com.meituan.android.mrn.component.shadowview;

import android.widget.FrameLayout;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

public class MRNShadowViewManager extends SimpleViewManager<FrameLayout> {

    @Override
    public String getName() {
        return "MRNShadowView";
    }

    @Override
    protected FrameLayout createViewInstance(ThemedReactContext reactContext) {
        return new FrameLayout(reactContext);
    }
}
