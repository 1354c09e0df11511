/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, passing ciphertext around
 * as Base64 text. The UTF-8 bytes of the key serve both as the AES key and as the initialization
 * vector, so decrypt reverses encrypt when given the same key string.
 */
package com.meituan.passport.plugins;

import com.sankuai.common.utils.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESEncryptionUtils {

    public static String encrypt(String data, String key) {
        // A null data or key returns null before any cipher work is done.
        if (data == null || key == null) {
            return null;
        }

        byte[] result = null;
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            //使用CBC模式，需要一个向量iv，可增加加密算法的强度
            IvParameterSpec vector = new IvParameterSpec(key.getBytes("utf-8"));
            // The same key bytes are the IV, which must be one 16-byte AES block, so a key whose
            // UTF-8 form is not 16 bytes makes init throw.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("utf-8"), "AES"), vector);
            result = cipher.doFinal(data.getBytes("utf-8"));
        } catch (Exception ignore) {
        }

        return Base64.encodeBytes(result);
    }

    public static String decrypt(String data, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec vector = new IvParameterSpec(key.getBytes("utf-8"));
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("utf-8"), "AES"), vector);
            byte[] result = cipher.doFinal(Base64.decode(data));

            return new String(result, "utf-8");
        } catch (Exception e) {
            // Any failure returns null, including a wrong key, bad Base64, a padding error or a
            // null argument.
            return null;
        }
    }
}
