/*
 * Stand-in for the outside library's com.ryg.expandable.ui.PinnedHeaderExpandableListView (not served by any
 * registry): an ExpandableListView with the listener interface through which a caller hands it the header
 * to pin and updates that header for the first visible group. Only the interface is used by the app.
 */
package com.ryg.expandable.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

public class PinnedHeaderExpandableListView extends ExpandableListView {

    public interface OnHeaderUpdateListener {
        View getPinnedHeader();

        void updatePinnedHeader(View headerView, int firstVisibleGroupPos);
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
