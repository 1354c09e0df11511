// Stand-in for the guard SDK's encryption (com.meituan.android.common.encryption): its keys live in
// the native guard library, which this build does not have, so every call fails (MTGuard reaches
// it only once that library is loaded).
package com.meituan.android.common.encryption;

import android.content.Context;

public class EncryptProcessor {

    public static byte[] encryptAES(Context context, byte[] data, byte[] key, String configName) {
        throw new IllegalStateException("guard library not loaded");
    }

    public static byte[] decryptAES(Context context, byte[] data, byte[] key, String configName) {
        throw new IllegalStateException("guard library not loaded");
    }

    public static byte[] encrypt(byte[] data, byte[] key, String configName) {
        throw new IllegalStateException("guard library not loaded");
    }

    public static byte[] decrypt(byte[] data, byte[] key, String configName) {
        throw new IllegalStateException("guard library not loaded");
    }
}
