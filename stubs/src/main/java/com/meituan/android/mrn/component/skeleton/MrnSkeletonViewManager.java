// Stand-in for the skeleton view component: a plain view; its shapes come from JS props.
package com.meituan.android.mrn.component.skeleton;

import android.view.View;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

public class MrnSkeletonViewManager extends SimpleViewManager<View> {

    @Override
    public String getName() {
        return "MRNSkeletonView";
    }

    @Override
    protected View createViewInstance(ThemedReactContext reactContext) {
        return new View(reactContext);
    }
}
