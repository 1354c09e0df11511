/*
 * Chooses a child's scroll adapter by runtime type, testing WebView, ListView, RecyclerView and
 * ScrollView in that order.
 */
package com.drarevel.android.commonview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ScrollView;

public class ScrollOperationFactory {
    public static <V extends View> IScrollOperation getOperation(V view){
        if (view instanceof WebView) {
            return new WebviewScrollOperation();
        } else if (view instanceof ListView) {
            return new ListviewScrollOperation();
        } else if (view instanceof RecyclerView) {
            return new RcviewScrollOperation();
        } else if (view instanceof ScrollView) {
            return new ScrollviewOperation();
        }
        // Any other view type throws, so CooperateScrollView fails on its first layout if a child
        // is unsupported.
        throw new IllegalArgumentException("CooperateScrollView only support Webview,Listview,RecyclerView and ScrollView.");
    }
}
