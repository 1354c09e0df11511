package com.drarevel.utils;

import android.content.Context;
import android.util.TypedValue;

/**
 * Reads values that the app's theme sets through attributes.
 */
public class ResourceUtils {

    /**
     * The string the context's theme gives the attribute, or defaultValue when the theme sets none.
     */
    public static String getThemeStringValue(Context context, int attr, String defaultValue) {
        TypedValue value = new TypedValue();
        if (context != null && context.getTheme().resolveAttribute(attr, value, true) && value.string != null) {
            return value.string.toString();
        }
        return defaultValue;
    }
}
