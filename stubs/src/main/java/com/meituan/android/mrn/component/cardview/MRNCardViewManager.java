// Stand-in for the card view component: a support-library card; the host lays out no JS children.
package com.meituan.android.mrn.component.cardview;

import android.support.v7.widget.CardView;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

public class MRNCardViewManager extends SimpleViewManager<CardView> {

    @Override
    public String getName() {
        return "MRNCardView";
    }

    @Override
    protected CardView createViewInstance(ThemedReactContext reactContext) {
        return new CardView(reactContext);
    }
}
