// Stand-in for the linear gradient component: a plain view; its colors come from JS props, which the host never sets.
package com.meituan.android.mrn.component.lineargradient;

import android.view.View;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

public class LinearGradientManager extends SimpleViewManager<View> {

    @Override
    public String getName() {
        return "MRNLinearGradient";
    }

    @Override
    protected View createViewInstance(ThemedReactContext reactContext) {
        return new View(reactContext);
    }
}
