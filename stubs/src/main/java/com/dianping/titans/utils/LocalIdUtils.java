/*
 * Stand-in for the Titans local-file ids: a local file as the knb-media://client id that web pages use for it.
 */
package com.dianping.titans.utils;

import android.net.Uri;

import java.io.File;

public class LocalIdUtils {

    public static class Builder {
        private final File file;

        public Builder(File file) {
            this.file = file;
        }

        public String build() {
            return Uri.parse("knb-media://client").buildUpon()
                    .appendQueryParameter("path", file.getAbsolutePath()).build().toString();
        }
    }
}
