/*
 * Scrolls a ScrollView vertically by the given pixel distance with scrollBy.
 */
package com.drarevel.android.commonview;

import android.widget.ScrollView;

public class ScrollviewOperation implements IScrollOperation<ScrollView> {
    @Override
    public void scrollByY(ScrollView view, int dy) {
        view.scrollBy(0, dy);
    }
}
