/*
 * Contract for a refreshable list: refresh, report top position, scroll up.
 */
package com.drarevel.android.presentation.feed.widgets;

public interface IRefreshListener {

    void onRefresh();

    boolean isTop();

    void scrollToTop();

}
