package com.dianping.base.push.pushservice.log;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Helpers of the push network log: the app's version code and gzip compression of a log file.
 */
class Util {

    static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    /** Writes the gzip of the file at inPath to outPath; false if that fails. */
    static boolean compress(String inPath, String outPath) {
        try (InputStream in = new FileInputStream(inPath);
             OutputStream out = new GZIPOutputStream(new FileOutputStream(outPath))) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
