/*
 * Stand-in for the Titans title bar: the bar above a web page.
 */
package com.dianping.titans.ui;

public interface ITitleBar {
    void setBackgroundColor(int color);

    void setTitleText(String title);
}
