/*
 * Refresh header that maps the pull interface onto the inherited centred loading layout. Start
 * shows the refreshing state, stop resets it, and pull progress becomes a pull distance in pixels.
 */
package com.drarevel.android.picasso.bridge.views;

import android.content.Context;
import android.widget.FrameLayout;

import com.dianping.picassocontroller.widget.IPullable;

public class MTRefreshView extends MTCenterLoadingLayout implements IPullable {

    public MTRefreshView(Context context) {
        super(context, Mode.PULL_DOWN_TO_REFRESH, null);
        init();
    }

    void init() {
        // -2 is WRAP_CONTENT, so the header sizes itself in both directions.
        setLayoutParams(new FrameLayout.LayoutParams(-2, -2));
    }

    @Override
    public void startAnimation() {
        refreshing();
    }

    @Override
    public void stopAnimation() {
        reset();
    }

    @Override
    public void setProgressRotation(float scale) {
        // Scale is a fraction of the view's own height. With scale 0.5 and height 200, a pull of
        // 100 out of 200 is reported.
        onPullY(scale * getHeight(), getHeight());
    }

    @Override
    public int successAnimation() {
        return 500;
    }
}
