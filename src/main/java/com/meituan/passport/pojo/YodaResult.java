package com.meituan.passport.pojo;

import java.util.Map;

/**
 * Reply of the verify server: a data map, or an error.
 */
public class YodaResult {
    public Map<String, Object> data;
    public Error error;

    public Object getValue(String key) {
        return data == null ? null : data.get(key);
    }

    public static class Error {
        public int code;
        public String message;
    }
}
