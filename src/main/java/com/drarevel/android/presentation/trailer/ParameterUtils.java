/*
 * Reads a Uri query parameter under any of several alias keys, checked in order. The value is
 * returned as a String, long, int or double, with the caller's default used when no key gives a
 * non-empty value.
 */
package com.drarevel.android.presentation.trailer;

import android.net.Uri;
import android.text.TextUtils;

import rx.functions.Action1;

public class ParameterUtils {

    /**
     * Returns the first non-empty value among the keys. A null Uri, a null or empty key list, or
     * no match returns the default. For example, keys ("id", "movieId") with ?movieId=7 give "7".
     */
    public static String getQueryParameter(Uri uri, String value, String... params) {
        if (uri != null && params != null && params.length > 0) {
            for (String s : params) {
                String p = uri.getQueryParameter(s);
                if (!TextUtils.isEmpty(p)) {
                    return p;
                }
            }
        }
        return value;
    }

    /**
     * The lookup uses an empty default, so a missing key makes parsing throw and the default is
     * returned, with the error passed to doOnError when one is given. For example, ?id=abc with
     * default 0 returns 0.
     */
    public static long getQueryParameter(Uri uri, long value, Action1<Throwable> doOnError, String... params) {
        String queryParameter = getQueryParameter(uri, "", params);
        try {
            return Long.parseLong(queryParameter);
        } catch (Throwable e) {
            if (doOnError != null) {
                doOnError.call(e);
            }
        }
        return value;
    }

    public static int getQueryParameter(Uri uri, int value, Action1<Throwable> doOnError, String... params) {
        String queryParameter = getQueryParameter(uri, "", params);
        try {
            return Integer.parseInt(queryParameter);
        } catch (Throwable e) {
            if (doOnError != null) {
                doOnError.call(e);
            }
        }
        return value;
    }

    /**
     * Unlike the integer versions, Double.parseDouble trims surrounding whitespace before parsing.
     */
    public static double getQueryParameter(Uri uri, double value, Action1<Throwable> doOnError, String... params) {
        String queryParameter = getQueryParameter(uri, "", params);
        try {
            return Double.parseDouble(queryParameter);
        } catch (Throwable e) {
            if (doOnError != null) {
                doOnError.call(e);
            }
        }
        return value;
    }
}
