// Stand-in for the common utils' number parsing: a string that is not a number gives the default.
package com.sankuai.common.utils;

public class NumberUtils {

    public static double parseDouble(String value, double defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
