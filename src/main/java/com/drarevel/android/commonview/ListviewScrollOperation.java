/*
 * Scrolls a ListView by a pixel distance through the support library's
 * ListViewCompat.scrollListBy.
 */
package com.drarevel.android.commonview;

import android.support.v4.widget.ListViewCompat;
import android.widget.ListView;

public class ListviewScrollOperation implements IScrollOperation<ListView> {
    @Override
    public void scrollByY(ListView view, int dy) {
        ListViewCompat.scrollListBy(view, dy);
    }
}
