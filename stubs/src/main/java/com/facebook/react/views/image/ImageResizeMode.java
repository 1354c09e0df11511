// Stand-in for React Native's image resize modes.
package com.facebook.react.views.image;

import android.widget.ImageView.ScaleType;

public class ImageResizeMode {

    public static ScaleType toScaleType(String resizeModeValue) {
        if ("contain".equals(resizeModeValue)) {
            return ScaleType.FIT_CENTER;
        } else if ("stretch".equals(resizeModeValue)) {
            return ScaleType.FIT_XY;
        } else if ("center".equals(resizeModeValue)) {
            return ScaleType.CENTER;
        }
        return defaultValue();
    }

    public static ScaleType defaultValue() {
        return ScaleType.CENTER_CROP;
    }
}
