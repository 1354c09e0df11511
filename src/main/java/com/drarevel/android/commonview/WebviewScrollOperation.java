package com.drarevel.android.commonview;

import android.webkit.WebView;

/**
 * Scrolls a WebView, clamping the distance to its content bounds.
 */

public class WebviewScrollOperation implements IScrollOperation<WebView> {

    @Override
    public void scrollByY(WebView view, int dy) {
        int scrollY = view.getScrollY();
        if(dy < 0 && scrollY + dy < 0) {
            dy = - scrollY;
        } else if( dy > 0){
            // The maximum scrollY is the content height times the scale minus the view height.
            // Content 2000 at scale 1.5 in an 800 px view gives 2200, so scrollY 2150 with dy 100
            // becomes a step of 50, and any step below 1 becomes 1.
            float maxOffset = view.getContentHeight() * view.getScale() - view.getMeasuredHeight();
            if(scrollY + dy > maxOffset ) {
                dy = (int) Math.ceil(maxOffset - scrollY);
                if(dy < 1) {
                    dy = 1;
                }
            }
        }
        view.scrollBy(0, dy);
    }
}
