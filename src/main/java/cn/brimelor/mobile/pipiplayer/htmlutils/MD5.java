package cn.brimelor.mobile.pipiplayer.htmlutils;

import java.security.MessageDigest;

/**
 * 旧版登录注册的密码摘要和请求签名
 */
public class MD5 {

    /**
     * 字符串(UTF-8)的 MD5, 32 位小写十六进制
     */
    public static String GetMD5Code(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
