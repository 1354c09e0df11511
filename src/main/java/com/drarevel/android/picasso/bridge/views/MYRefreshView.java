/*
 * Pull-to-refresh header holding a clip image and a progress spinner, driven through the pull
 * interface. While the user pulls, setProgressRotation fills the clip image. startAnimation swaps
 * the image for the spinner and stopAnimation swaps it back. Height and bottom padding come from
 * dimension resources.
 */
package com.drarevel.android.picasso.bridge.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dianping.picassocontroller.widget.IPullable;
import com.drarevel.android.picasso.R;

public class MYRefreshView extends RefreshView implements IPullable {
    private ImageView loadingView;
    private ProgressBar progressBar;

    public MYRefreshView(Context context) {
        super(context);
        init();
    }

    public MYRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MYRefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Each constructor calls this after super, so the fields are set before any pull callback uses
     * them.
     */
    private void init() {
        setLayoutParams(new FrameLayout.LayoutParams
                (FrameLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.movie_picasso_refresh_view_height)));

        setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.movie_picasso_refresh_view_padding_bottom));

        // Inflating must come before the findViewById lookups below, because the image and spinner
        // exist only in the inflated layout.
        inflate(getContext(), R.layout.movie_picasso_refresh_loading_view, this);
        loadingView = (ImageView) findViewById(R.id.pull_to_refresh_image);
        // A clip drawable draws a part of its image set by its level, from 0 to 10000, so the pull
        // code below drives it through setLevel.
        loadingView.setImageResource(R.drawable.movie_pull_clip);
        progressBar = (ProgressBar) findViewById(R.id.pull_to_refresh_progress);
    }

    @Override
    public void startAnimation() {
        progressBar.setVisibility(VISIBLE);
        // Only one of the two children is shown at a time while refreshing.
        loadingView.setVisibility(GONE);
    }

    @Override
    public void stopAnimation() {
        progressBar.setVisibility(GONE);
        loadingView.setVisibility(VISIBLE);
    }

    // The clip drawable stays empty for the first half of the pull, then fills up over the second half.
    @Override
    public void setProgressRotation(float scale) {
        if (scale * 2f - 1f > 0) {
            // Scale 0.75 gives 15000 - 10000 = 5000, half filled. Scale 1.0 gives 10000, full.
            // Anything above 1.0 is capped at 10000.
            loadingView.getDrawable().setLevel(Math.min(10000, (int) (scale * 20000f - 10000f)));
        } else {
            loadingView.getDrawable().setLevel(0);
        }
    }

    @Override
    public int successAnimation() {
        return 500;
    }
}
