package com.drarevel.android.adx;

import android.view.View;

import com.drarevel.android.adx.bean.ImageAd;

import java.util.List;

/**
 * The dots under an ad pager; how they look is left to the IndicatorStateChanged callbacks.
 */
public class Indicator {

    private final View mIndicatorLayout;
    private final IndicatorStateChanged stateChanged;

    public Indicator(View indicatorLayout, IndicatorStateChanged stateChanged) {
        this.mIndicatorLayout = indicatorLayout;
        this.stateChanged = stateChanged;
    }

    public View getmIndicatorLayout() {
        return mIndicatorLayout;
    }

    public void notifyDataSetChanged(List<ImageAd> adverts) {
        stateChanged.onAdvertDataChanged(mIndicatorLayout, adverts);
    }

    public void setCurrentPos(int position, ImageAd imageAd) {
        stateChanged.onPositionChanged(mIndicatorLayout, position, imageAd);
    }

    public interface IndicatorStateChanged {
        void onPositionChanged(View indicator, int position, ImageAd imageAd);

        void onAdvertDataChanged(View indicator, List<ImageAd> adverts);
    }
}
