package com.dianping.titans.widget;

import org.json.JSONObject;

/**
 * The middle of a title bar: the view that shows the page's title (or what stands in its place).
 */
public interface ITitleContent {

    void setTitleText(String text);

    String getTitleText();

    /** The width (px) the content needs. */
    int getCalculatedWidth();

    /** Applies the page's settings for the content (keys depend on the content). */
    void setTitleContentParams(JSONObject titleContentParams);
}
