package com.meituan.android.mrn.utils;

/**
 * Bundle versions are dot-separated numbers ("1.2.10"); parts compare as numbers, a missing part
 * counts as 0 and a part that is not a number as -1.
 */
public class BundleUtils {

    public static int compareBundleVersion(String version1, String version2) {
        if (version1 == null || version2 == null) {
            return version1 == null ? (version2 == null ? 0 : -1) : 1;
        }
        String[] parts1 = version1.split("\\.");
        String[] parts2 = version2.split("\\.");
        for (int i = 0; i < Math.max(parts1.length, parts2.length); i++) {
            int result = Long.compare(part(parts1, i), part(parts2, i));
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }

    private static long part(String[] parts, int index) {
        if (index >= parts.length) {
            return 0;
        }
        try {
            return Long.parseLong(parts[index].trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
