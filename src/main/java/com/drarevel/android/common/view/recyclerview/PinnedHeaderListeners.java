/*
 * Callbacks through which a host hands a pinned header its draw canvas and measure specs.
 */
package com.drarevel.android.common.view.recyclerview;

import android.graphics.Canvas;

public interface PinnedHeaderListeners {

    void onDraw(Canvas canvas);

    void onMeasure(int widthMeasureSpec, int heightMeasureSpec);
}
