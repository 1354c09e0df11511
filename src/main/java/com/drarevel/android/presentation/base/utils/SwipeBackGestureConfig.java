package com.drarevel.android.presentation.base.utils;

import com.drarevel.android.serviceloader.IProvider;

/**
 * Swipe-back thresholds, supplied through the service loader; with none registered swipe-back stays off.
 */
public interface SwipeBackGestureConfig extends IProvider {
    boolean isSupportSwipeBack();

    int getXDelta();

    int getYDelta();

    int getXMaxDistance();

    int getXMinVelocity();
}
