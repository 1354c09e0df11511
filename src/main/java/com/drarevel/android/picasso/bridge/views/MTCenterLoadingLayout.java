package com.drarevel.android.picasso.bridge.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A pull-to-refresh header with a loading indicator in its centre: the indicator turns with the pull and
 * spins while refreshing.
 */
public class MTCenterLoadingLayout extends RefreshView {

    public enum Mode {
        PULL_DOWN_TO_REFRESH
    }

    private final ProgressBar indicator;

    public MTCenterLoadingLayout(Context context, Mode mode, TypedArray attrs) {
        super(context);
        indicator = new ProgressBar(context);
        indicator.setIndeterminate(false);
        addView(indicator, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** The header has been pulled by pulled px of its height px. */
    public void onPullY(float pulled, float height) {
        indicator.setRotation(height > 0 ? 360f * pulled / height : 0f);
    }

    public void refreshing() {
        indicator.setIndeterminate(true);
    }

    public void reset() {
        indicator.setIndeterminate(false);
        indicator.setRotation(0f);
    }
}
