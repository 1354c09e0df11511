/*
 * Scrolls a RecyclerView vertically by the given pixel distance with its scrollBy.
 */
package com.drarevel.android.commonview;

import android.support.v7.widget.RecyclerView;

public class RcviewScrollOperation implements IScrollOperation<RecyclerView> {
    @Override
    public void scrollByY(RecyclerView view, int dy) {
        view.scrollBy(0,dy);
    }
}
