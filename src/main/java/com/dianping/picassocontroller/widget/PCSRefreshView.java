package com.dianping.picassocontroller.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Default pull-to-refresh header: a spinner that fades in and turns with the pull, and shows while
 * refreshing.
 */
public class PCSRefreshView extends FrameLayout implements IPullable {

    private final ProgressBar progressBar;

    public PCSRefreshView(Context context) {
        super(context);
        progressBar = new ProgressBar(context);
        progressBar.setAlpha(0);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    @Override
    public void startAnimation() {
        progressBar.setAlpha(1);
    }

    @Override
    public void stopAnimation() {
        progressBar.setAlpha(0);
        progressBar.setRotation(0);
    }

    @Override
    public void setProgressRotation(float scale) {
        float progress = Math.max(0, Math.min(1, scale));
        progressBar.setAlpha(progress);
        progressBar.setRotation(progress * 360);
    }

    @Override
    public int successAnimation() {
        return 0;
    }
}
