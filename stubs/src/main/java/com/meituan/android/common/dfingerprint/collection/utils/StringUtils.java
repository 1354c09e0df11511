// Stand-in for the device fingerprint SDK's string helpers (com.meituan.android.common.dfingerprint):
// values are put in the fingerprint text with its separators escaped.
package com.meituan.android.common.dfingerprint.collection.utils;

public class StringUtils {

    public static String returnEmptyIfNull(String s) {
        return s == null ? "" : s;
    }

    /** null becomes ""; the separators ',' ';' '=' and '\' are escaped with '\'. */
    public static String change(String s) {
        if (s == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            if (c == ',' || c == ';' || c == '=' || c == '\\') {
                sb.append('\\');
            }
            sb.append(c);
        }
        return sb.toString();
    }
}
