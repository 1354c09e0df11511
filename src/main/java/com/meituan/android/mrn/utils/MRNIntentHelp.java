/*
 * Dumps the parts of a URI to logcat at error level under tag MRNIntentHelp, one line per part and
 * one per query parameter. The URI is taken from an Intent's data or parsed from a string.
 */
package com.meituan.android.mrn.utils;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;

/**
 * Intent的帮助类，用于打印Intent及URI的参数等数据
 */
public class MRNIntentHelp {
    private static final String TAG = "MRNIntentHelp";

    public static void logIntentDetail(Intent intent) {
        if (intent == null) {
            return;
        }
        Uri uri = intent.getData();
        if (uri == null) {
            return;
        }
        uri.toString();
        Log.e(TAG, "url: " + uri);
        Log.e(TAG, "scheme: " + uri.getScheme());
        Log.e(TAG, "host: " + uri.getHost());
        // getPort returns -1 when the URI has no explicit port.
        Log.e(TAG, "host port: " + uri.getPort());
        Log.e(TAG, "path: " + uri.getPath());
        uri.getPathSegments();
        Log.e(TAG, "query: " + uri.getQuery());
        // For a repeated query key, getQueryParameter logs only the first value.
        // getQueryParameterNames throws for non-hierarchical URIs such as mailto:x.
        for (String queryKey : uri.getQueryParameterNames()) {
            Log.e(TAG, queryKey + ": " + uri.getQueryParameter(queryKey));
        }
    }

    public static void logUri(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Uri.parse does not validate, so any non-empty string is logged part by part, with null
        // for the parts it lacks.
        Uri uri = Uri.parse(url);
        Log.e(TAG, "scheme: " + uri.getScheme());
        Log.e(TAG, "host: " + uri.getHost());
        Log.e(TAG, "host port: " + uri.getPort());
        Log.e(TAG, "path: " + uri.getPath());
        List<String> paths = uri.getPathSegments();
        Log.e(TAG, "pathSegments: " + paths.toString());
        Log.e(TAG, "lastPathSegment: " + uri.getLastPathSegment());
        Log.e(TAG, "authority: " + uri.getAuthority());
        Log.e(TAG, "fragment: " + uri.getFragment());
        for (String queryKey : uri.getQueryParameterNames()) {
            Log.e(TAG, queryKey + ": " + uri.getQueryParameter(queryKey));
        }
    }
}
