/*
 * Stand-in for the verification SDK's Base64 helper (com.meituan.android.yoda.xxtea.Base64), which no
 * registry serves: standard Base64 of bytes, as text.
 */
package com.meituan.android.yoda.xxtea;

public final class Base64 {
    private Base64() {
    }

    public static String encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }

    public static byte[] decode(String data) {
        return java.util.Base64.getDecoder().decode(data);
    }
}
