/*
 * Tells whether a list with a LinearLayoutManager sits at its top edge; a null list or another
 * layout manager gives false. Both modes need the first visible row's view to exist with its top
 * at 0, and the slow mode also needs that row to be position 0.
 */
package com.drarevel.android.presentation.feed.utils;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class RecyclerViewTopChecker {

    public static boolean isTop(RecyclerView recyclerView, boolean fastJudge) {
        if ((recyclerView != null
                && recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            LinearLayoutManager layoutManager = (LinearLayoutManager)
                    recyclerView.getLayoutManager();
            int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
            // Fast mode accepts any row lying flush with the top, even one deep in the list.
            if (fastJudge) {
                return layoutManager.findViewByPosition(firstVisibleItem) != null
                        && layoutManager.findViewByPosition(firstVisibleItem).getTop() == 0;
            } else {
                return layoutManager.findViewByPosition(firstVisibleItem) != null
                        && layoutManager.findViewByPosition(firstVisibleItem).getTop() == 0
                        && firstVisibleItem == 0; // 首个不是第一个item但是部分出现在屏幕顶端
            }
        }
        return false;
    }
}
