package com.dianping.picassocontroller.widget;

/**
 * A pull-to-refresh header: follows the pull and animates while refreshing.
 */
public interface IPullable {

    void startAnimation();

    void stopAnimation();

    /** The pull so far, as a fraction of the header's height. */
    void setProgressRotation(float scale);

    /** How long (ms) the header shows that the refresh succeeded. */
    int successAnimation();
}
