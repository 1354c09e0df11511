// Stand-in for the guard SDK's compression (com.meituan.android.common.utils.mtguard): gzip; the
// input itself when compressing fails.
package com.meituan.android.common.utils.mtguard;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public class ZipUtil {

    public static byte[] compress(byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(data);
        } catch (IOException e) {
            return data;
        }
        return out.toByteArray();
    }
}
