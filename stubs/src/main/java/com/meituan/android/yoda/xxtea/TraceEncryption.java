/*
 * Stand-in for the verification SDK's trace encoder (com.meituan.android.yoda.xxtea.TraceEncryption),
 * which no registry serves. It packs the behaviour trace of a verification (slider track, taps) for
 * the server of the request code: here the URL-safe Base64 of the UTF-8 text, which the stand-in
 * server reads back.
 */
package com.meituan.android.yoda.xxtea;

import java.nio.charset.StandardCharsets;

public final class TraceEncryption {
    private TraceEncryption() {
    }

    public static String encrypt(String data, String requestCode) {
        if (data == null) {
            return null;
        }
        return java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(data.getBytes(StandardCharsets.UTF_8));
    }
}
