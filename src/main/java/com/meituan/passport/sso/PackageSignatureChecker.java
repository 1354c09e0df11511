/*
 * Decides whether another installed package may act as an SSO peer. It hashes that package's
 * signing certificate to an MD5 hex digest and compares it with a fixed allow-list, or with the
 * digest of the host app's own certificate. getSign reads the certificate bytes from
 * PackageManager. checkSign turns those bytes into a String and hashes it through getStringMd5,
 * which chains md5 and byte2hex.
 */
package com.meituan.passport.sso;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;

class PackageSignatureChecker {

    /**
     * Lowercase 32-character hex digests that checkSign accepts directly, so they must match
     * byte2hex's output format: lowercase and zero-padded.
     */
    private static final List<String> SIGN_MD5S = Arrays.asList(
            "69898dff4a7be36cf36a49cf9970d19a",
            "e5c418104f3e3e404b254ebcd484bc8a",
            "c5004af5f0b10acbcb031e9e61df2fd8",
            "13cb523eec4f0d180fac9eb718c7fecb"
    );

    /**
     * Returns the bytes of the first signature entry whose toByteArray is non-null, or null when
     * the package is not installed or no entry qualifies.
     */
    static byte[] getSign(Context context, String packageName) {
        try {
            PackageInfo pkgInfo = context.getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            int signsLength = pkgInfo.signatures.length;
            for (int j = 0; j < signsLength; ++j) {
                byte[] sign = pkgInfo.signatures[j].toByteArray();
                if (sign != null) {
                    return sign;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean checkSign(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        // The host app is accepted without hashing anything.
        if (TextUtils.equals(packageName, context.getPackageName())) {
            return true;
        }
        boolean result = false;
        // Any exception thrown while reading or hashing signatures is swallowed and leaves result
        // false.
        try {
            String md5 = getStringMd5(new String(getSign(context, packageName)));
            result = SIGN_MD5S.contains(md5);
            // Fallback: a package signed with the same certificate as this app is accepted even
            // when its digest is not listed.
            if (!result && !TextUtils.isEmpty(md5)) {
                result = md5.equals(getStringMd5(new String(getSign(context, context.getPackageName()))));
            }
        } catch (Exception e) {
        }
        return result;
    }

    static String getStringMd5(String input) {
        byte[] digest = md5(input);
        return digest == null ? null : byte2hex(digest);
    }

    private static byte[] md5(String input) {
        // Empty input yields a zero-length array, so getStringMd5 returns "" rather than null;
        // null comes only when MD5 or UTF-8 is unavailable.
        if (TextUtils.isEmpty(input)) {
            return new byte[0];
        }
        byte[] result;
        try {
            result = MessageDigest.getInstance("MD5").digest(input.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            Log.d("Passport", e.getMessage(), e);
            return null;
        }
        return result;
    }

    private static String byte2hex(byte[] bytes) {
        final StringBuilder sb = new StringBuilder(bytes.length * 2);
        String tmp;
        for (byte b : bytes) {
            // Masking with 0xFF maps negative bytes into 0..255, so byte -1 becomes "ff". A
            // single-digit result such as 0x0a -> "a" gets a leading 0, so every byte contributes
            // exactly two characters.
            tmp = Integer.toHexString(b & 0XFF);
            if (tmp.length() == 1) {
                sb.append("0");
            }
            sb.append(tmp);
        }
        return sb.toString();
    }
}
