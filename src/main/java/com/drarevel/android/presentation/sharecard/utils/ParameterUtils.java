/*
 * Reads a URI query parameter under the first of several candidate names that has a non-blank
 * value, and returns it as a string, long, int, double or boolean, or a caller default. The typed
 * overloads call the string version with their default turned into text, then parse the result and
 * return the default if parsing throws.
 */
package com.drarevel.android.presentation.sharecard.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Utility for accessing parameters in a URI.
 */
public class ParameterUtils {

    public static String getQueryParameter(final Uri uri, final String defaultValue,
            final String... names) {
        if (uri == null || names == null || names.length <= 0) {
            return defaultValue;
        }

        for (String name : names) {
            String param = uri.getQueryParameter(name);
            // The second check reassigns param to its trimmed form, so a blank value such as "  "
            // moves on to the next name and " 5 " comes back as "5".
            if (!TextUtils.isEmpty(param) && !TextUtils.isEmpty(param = param.trim())) {
                return param;
            }
        }
        return defaultValue;
    }

    public static long getQueryParameter(final Uri uri, final long defaultValue,
            final String... names) {
        // An absent parameter yields the default's own text, which parses back to the default;
        // "abc" or an out-of-range "9999999999999999999" throws and also falls back to it.
        final String value = getQueryParameter(uri, String.valueOf(defaultValue), names);
        long result;
        try {
            result = Long.parseLong(value);
        } catch (Throwable ignored) {
            result = defaultValue;
        }
        return result;
    }

    public static int getQueryParameter(final Uri uri, final int defaultValue,
            final String... names) {
        final String value = getQueryParameter(uri, String.valueOf(defaultValue), names);
        int result;
        try {
            result = Integer.parseInt(value);
        } catch (Throwable ignored) {
            result = defaultValue;
        }
        return result;
    }

    public static double getQueryParameter(final Uri uri, final double defaultValue,
            final String... names) {
        final String value = getQueryParameter(uri, String.valueOf(defaultValue), names);
        double result;
        try {
            result = Double.parseDouble(value);
        } catch (Throwable ignored) {
            result = defaultValue;
        }
        return result;
    }

    public static boolean getQueryParameter(final Uri uri, final boolean defaultValue,
            final String... names) {
        final String value = getQueryParameter(uri, String.valueOf(defaultValue), names);
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        final String lowerCase = value.toLowerCase(Locale.ROOT);
        // Any non-empty text other than false or 0, in any letter case, counts as true: "FALSE"
        // gives false and "yes" gives true.
        return !"false".equals(lowerCase) && !"0".equals(lowerCase);
    }
}
