/*
 * Registers a React Native view named "MRNProgressBar" that inflates the shared loading layout and
 * shows it.
 */
package com.meituan.android.mrn.components;

import android.view.LayoutInflater;
import android.view.View;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.meituan.android.mrn.R;

/**
 * @Desc: 显示loading view layout
 */
public class MRNProgressManager extends SimpleViewManager<View> {
    public static final String REACT_CLASS = "MRNProgressBar";

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected View createViewInstance(ThemedReactContext reactContext) {
        LayoutInflater inflater = LayoutInflater.from(reactContext);
        // It is inflated with no parent, so the layout's root params are not applied and React
        // sizes the view.
        final View layout = inflater.inflate(R.layout.mrn_common_loading_layout, null);
        if (layout != null) {
            layout.setVisibility(View.VISIBLE);
        }
        return layout;
    }
}
