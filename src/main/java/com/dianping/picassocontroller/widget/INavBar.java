package com.dianping.picassocontroller.widget;

/**
 * The navigation bar shown above a Picasso page.
 */
public interface INavBar {
    void setHidden(boolean hidden);
}
