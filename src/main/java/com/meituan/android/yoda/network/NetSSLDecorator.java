/*
 * Passes any object straight back; process applies no decoration at all.
 */
package com.meituan.android.yoda.network;

public final class NetSSLDecorator {

    private final static String TAG = NetSSLDecorator.class.getSimpleName();

    public static <T> T process(T object) {
        return object;
    }

}
