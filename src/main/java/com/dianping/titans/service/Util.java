package com.dianping.titans.service;

import java.io.Closeable;
import java.lang.reflect.Type;
import java.security.MessageDigest;

/**
 * JSON, digest and stream helpers of the offline service.
 */
public final class Util {

    public static <T> T fromJson(String json, Class<T> type) {
        try {
            return GsonProvider.getGson().fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> T fromJson(String json, Type type) {
        try {
            return GsonProvider.getGson().fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }

    public static String toJsonString(Object object) {
        return GsonProvider.getGson().toJson(object);
    }

    /** The MD5 hex of the text, or the text's hash code when MD5 cannot be had; never null. */
    public static String getUrlMD5Safe(String text) {
        String value = text == null ? "" : text;
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(value.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return String.valueOf(value.hashCode());
        }
    }

    public static void closeCloseable(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignore) {
            }
        }
    }
}
