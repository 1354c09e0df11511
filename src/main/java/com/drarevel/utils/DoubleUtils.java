/*
 * Treats two doubles as equal when they differ by less than 0.000001.
 */
package com.drarevel.utils;

public class DoubleUtils {
    private static final double EPSILON = 0.000001;

    public static boolean isEquals(double a, double b) {
        return Math.abs(a - b) < EPSILON;
    }
}
