package com.dianping.imagemanager.utils;

import java.security.MessageDigest;

public class MD5Utils {
    /** Lower-case hex MD5 of the string's UTF-8 bytes. */
    public static String getStringMD5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return String.valueOf(s.hashCode());
        }
    }
}
