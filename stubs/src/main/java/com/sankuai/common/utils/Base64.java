/*
 * Stand-in for the common utils' Base64 (com.sankuai.common.utils.Base64), which no registry serves:
 * standard Base64 of bytes.
 */
package com.sankuai.common.utils;

public final class Base64 {
    private Base64() {
    }

    /** The Base64 text of the bytes; null for null. */
    public static String encodeBytes(byte[] data) {
        return data == null ? null : java.util.Base64.getEncoder().encodeToString(data);
    }

    public static byte[] decode(String data) {
        return java.util.Base64.getMimeDecoder().decode(data);
    }
}
