/*
 * Manages one banner ad shown inside a private FrameLayout that it places into a caller's
 * container; the frame gets a parent only through resetContainer. load builds the ad view through
 * AdverterHelper the first time or once the previous view is no longer alive, otherwise it asks
 * the helper to reload. It then attaches the view centred in the frame. onLoad records the result
 * and shows or hides the frame together with its parent.
 */
package com.drarevel.android.presentation.trailer;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.drarevel.android.adx.AdverterHelper;
import com.drarevel.android.adx.MYAdView;
import com.drarevel.utils.DimenUtils;

public class MiddleBannerHelper implements AdverterHelper.OnAdViewLoadListener {
    /**
     * Total horizontal space taken off the screen width for the banner.
     */
    private final int MARGIN = DimenUtils.dp2px(30);
    private final ViewGroup containerParent;
    private final ViewGroup container;
    private Context mContext;
    private final AdverterHelper adverterHelper;
    private MYAdView adView;
    private boolean isAdSuccess = false;

    public MiddleBannerHelper(Context context, ViewGroup container, long movieId, String bannerId) {
        this.mContext = context;
        // The given container is kept as the default parent; the frame is not added to it until
        // resetContainer runs.
        this.containerParent = container;
        this.container = new FrameLayout(context);
        this.container.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.adverterHelper = new AdverterHelper(context, bannerId);
        this.adverterHelper.setMovieId(movieId);
    }

    public void load() {
        // A missing or dead view is rebuilt; a live one is only reloaded through the helper.
        if (adView == null ||
                !adView.alive) {
            createAdView();
        } else {
            adverterHelper.loadAdvert();
        }
        ViewParent adParent = adView.getParent();
        // A view already in the frame needs nothing more; otherwise it is detached from its old
        // parent first, since a View can have only one parent.
        if (adParent == this.container) {
            return;
        }
        if (adParent != null) {
            ((ViewGroup) adParent).removeView(adView);
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        this.container.addView(adView, layoutParams);
    }

    private MYAdView createAdView() {
        int width = getBannerWidth();
        // Keeps a 375:88 shape; for example, a width of 1000 px gives 1000*88/375 = 234 with
        // integer division.
        int height = width * 88 / 375;
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);
        adView = adverterHelper.setLayoutParams(params)
                .setOnAdViewLoadListener(this)
                .build();
        return adView;
    }

    protected int getBannerWidth() {
        return mContext.getResources().getDisplayMetrics().widthPixels - MARGIN;
    }

    @Override
    public void onLoad(boolean success) {
        isAdSuccess = success;
        this.container.setVisibility(success ? View.VISIBLE : View.GONE);
        // Also hides the frame's parent on failure, so an empty slot takes no space.
        if (container.getParent() instanceof View) {
            ((View)container.getParent()).setVisibility(success? View.VISIBLE : View.GONE);
        }
    }

    public boolean isAdSuccess() {
        return isAdSuccess;
    }

    public void removeAdContainer() {
        ViewGroup parent = (ViewGroup) container.getParent();
        if (parent != null) {
            parent.removeView(container);
        }
    }

    /**
     * With a custom parent, the original container is hidden and the frame goes into the custom
     * one; with null, the frame returns to the original container. The chosen parent's visibility
     * follows the last load result.
     */
    public void resetContainer(ViewGroup customParent) {
        removeAdContainer();
        ViewGroup parent = containerParent;
        if (customParent != null) {
            containerParent.setVisibility(View.GONE);
            parent = customParent;
        }
        parent.addView(container);
        parent.setVisibility(isAdSuccess? View.VISIBLE : View.GONE);
    }
}
