/*
 * Stand-in for the verification SDK's decoder of server hints (com.meituan.android.yoda.xxtea.
 * NineDiagramEncryption), which no registry serves. The hints are hidden from the reader; this
 * stand-in decodes none: it has no key and returns null, which the callers treat as no hint.
 */
package com.meituan.android.yoda.xxtea;

public final class NineDiagramEncryption {
    private NineDiagramEncryption() {
    }

    public static String decrypt(String data, String key) {
        return null;
    }
}
