package com.dianping.dataservice.mapi;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * A form body (application/x-www-form-urlencoded) from name, value, name, value...; null values are sent empty.
 */
public class MApiFormInputStream extends ByteArrayInputStream {

    public MApiFormInputStream(String... keyValues) {
        super(encode(keyValues));
    }

    private static byte[] encode(String[] keyValues) {
        StringBuilder b = new StringBuilder();
        try {
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                if (b.length() > 0) {
                    b.append('&');
                }
                b.append(URLEncoder.encode(keyValues[i], "UTF-8")).append('=')
                        .append(keyValues[i + 1] == null ? "" : URLEncoder.encode(keyValues[i + 1], "UTF-8"));
            }
            return b.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
