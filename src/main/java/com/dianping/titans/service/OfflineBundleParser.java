/*
 * Reads an unpacked offline bundle directory. bundle.json holds a JSON array of response
 * descriptions, and every other file is a resource named by its index in that array. Each resource
 * is matched to its entry, given a stamp, tagged with scope and group, passed to onResponse, and
 * collected as a ServiceConfig. onFinish receives the collected list after the last resource.
 * Errors propagate as exceptions, and then onFinish is not called.
 */
package com.dianping.titans.service;

import android.util.Log;

import com.sankuai.meituan.android.knb.KNBWebManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

final class OfflineBundleParser {
    private static final String TAG = "knb_obpr";

    static void parse(String scope, String group, File bundle, ICallback callback)
        throws Exception {
        List<ServiceConfig> services;

        long now = System.currentTimeMillis();
        File[] listing = bundle.listFiles();
        // listFiles yields null when the path is not a directory or cannot be read.
        if (null == listing) {
            throw new RuntimeException("no entry");
        }

        int i;

        ArrayList<File> resources = new ArrayList<>();
        FileInputStream fis = null;
        for (i = 0; i < listing.length; ++i) {
            File file = listing[i];
            if ("bundle.json".equals(file.getName())) {
                fis = new FileInputStream(file);
            } else {
                resources.add(file);
            }
        }
        if (null == fis) {
            throw new RuntimeException("no info");
        }

        // 10 KB is only the starting buffer size; it grows as needed.
        ByteArrayOutputStream baos = new ByteArrayOutputStream(10 * 1024);
        FileUtil.copyStreamWithClose(fis, baos);
        // The bytes are decoded with the platform default charset.
        JSONArray jas = new JSONArray(new String(baos.toByteArray()));
        if (KNBWebManager.isDebug()) {
            Log.e(TAG, "info: " + jas);
        }
        services = new ArrayList<>(jas.length());

        // each resource file is named by its index in bundle.json
        for (File res : resources) {
            // File "3" pairs with array element 3. An index past the array's end gives an empty
            // string from optString. A non-numeric file name throws NumberFormatException and
            // aborts the whole parse.
            String string = jas.optString(Integer.parseInt(res.getName()));
            NetResult.OfflineBundleResponseInfo bInfo = Util.fromJson(string, NetResult.OfflineBundleResponseInfo.class);
            if (null == bInfo) {
                continue;
            }
            // Entries without a stamp all get the same parse start time.
            if (0 == bInfo.stamp) {
                bInfo.stamp = now;
            }
            bInfo.scope = scope;
            bInfo.group = group;
            services.add(bInfo.asServiceConfig());
            callback.onResponse(bInfo, res);
        }
        // Called even when no resource produced an entry, with an empty list.
        callback.onFinish(services);
    }

    interface ICallback {
        void onResponse(NetResult.OfflineBundleResponseInfo service, File res);
        void onFinish(List<ServiceConfig> services);
    }
}
