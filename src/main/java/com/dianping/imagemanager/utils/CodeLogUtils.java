package com.dianping.imagemanager.utils;

/**
 * Code log of the image manager, tagged with the reporting class.
 */
public class CodeLogUtils {
    public static void i(Class<?> clazz, String msg) {
        Log.i(clazz.getSimpleName(), msg);
    }

    public static void e(Class<?> clazz, String msg) {
        Log.e(clazz.getSimpleName(), msg);
    }
}
