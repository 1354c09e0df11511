package com.meituan.android.mrn.component.listview;

import android.widget.FrameLayout;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

/**
 * An item of the list component: a container for the item's JS views.
 */
public class MRNListItemViewManager extends SimpleViewManager<FrameLayout> {

    @Override
    public String getName() {
        return "MRNListItemView";
    }

    @Override
    protected FrameLayout createViewInstance(ThemedReactContext reactContext) {
        return new FrameLayout(reactContext);
    }
}
