/*
 * Exposes a single int scroll position from an implementing feed view.
 */
package com.drarevel.android.presentation.feed.widgets;

public interface IFeedOffsetProvider {

    int getScrollPostion();

}
