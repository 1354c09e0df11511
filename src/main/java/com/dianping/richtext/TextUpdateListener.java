package com.dianping.richtext;

/**
 * Told when an image in the text has loaded or failed, so the text is drawn again.
 */
public interface TextUpdateListener {
    void update();
}
