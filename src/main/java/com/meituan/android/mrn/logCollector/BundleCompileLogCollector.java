/*
 * One-shot collector that downloads the bundle compiler's log archive from the debug host into the
 * log file.
 */
package com.meituan.android.mrn.logCollector;

import android.content.Context;

import com.facebook.react.common.ReactCIPStorageCenter;
import com.meituan.android.mrn.utils.NetworkUtils;

import java.io.File;
import java.io.IOException;

public class BundleCompileLogCollector extends OneTimeCollector {

    public static final String FILE_NAME = "compiler-logs.zip";

    public static final String NAME = "compiler-env";

    public BundleCompileLogCollector(Context context, File logFile) {
        super(context, logFile);
    }

    @Override
    protected void collect() {
        String urlPrefix = ReactCIPStorageCenter.getString(getContext(), "debug_http_host", "127.0.0.1:8081");
        String url = String.format("http://%s/download/compiler-logs", urlPrefix);
        try {
            // Blocks until the download finishes; an IOException is passed to onError instead of
            // propagating.
            NetworkUtils.downloadFileSync(url, getLogFile());
        } catch (IOException e) {
            onError(e);
        }
    }

}
