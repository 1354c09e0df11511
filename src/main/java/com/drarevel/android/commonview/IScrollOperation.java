package com.drarevel.android.commonview;

import android.view.View;

/**
 * 针对滚动中主从View滚动进行适配.
 */

public interface IScrollOperation<V extends View> {
    /**
     * scroll target view by @param dy.
     * @param view be scrolled view.
     * @param dy scrollY distance.
     */
    void scrollByY(V view, int dy);
}
