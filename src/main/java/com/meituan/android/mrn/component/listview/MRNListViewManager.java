package com.meituan.android.mrn.component.listview;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

/**
 * The list component: a vertical RecyclerView whose items JS lays out.
 */
public class MRNListViewManager extends SimpleViewManager<RecyclerView> {

    @Override
    public String getName() {
        return "MRNListView";
    }

    @Override
    protected RecyclerView createViewInstance(ThemedReactContext reactContext) {
        RecyclerView recyclerView = new RecyclerView(reactContext);
        recyclerView.setLayoutManager(new LinearLayoutManager(reactContext));
        return recyclerView;
    }
}
