/*
 * Turns off add and move animations: each new or moved feed item is reported finished at once and
 * false is returned, so nothing is animated, while removals and changes keep the default
 * behaviour.
 */
package com.drarevel.android.presentation.feed.widgets;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;

public class FeedItemAnimator extends DefaultItemAnimator {
    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        dispatchAddFinished(holder);
        return false;
    }

    @Override
    public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        dispatchMoveFinished(holder);
        return false;
    }
}
