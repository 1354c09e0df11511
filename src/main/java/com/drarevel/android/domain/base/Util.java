/*
 * Stateless static helpers: a null guard that throws with the caller's message, a null-or-empty
 * collection test, and an MD5 digest rendered as lowercase hex.
 */
package com.drarevel.android.domain.base;

import java.security.MessageDigest;
import java.util.Collection;

public class Util {

    public static void checkNull(Object object, String message) {
        if (object == null) {
            throw new NullPointerException(message);
        }
    }

    public static boolean isEmpty(Collection collection) {
        return collection == null || collection.size() == 0;
    }

    public static String md5(String input) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] array = md.digest(input.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : array) {
                // Negative bytes are sign-extended, so -1 gives ffffffff and only the last two
                // characters are kept. A byte below 16, such as 10, gives "a" and is padded to
                // "0a".
                String hex = Integer.toHexString(b);
                if (hex.length() == 1) {
                    sb.append('0').append(hex.charAt(hex.length() - 1));
                } else {
                    sb.append(hex.substring(hex.length() - 2));
                }
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
