package com.meituan.android.common.candy;

import android.content.Context;
import android.util.Log;

import java.net.URI;
import java.util.Map;

/**
 * Request signing. The signature is made by the native guard library, which this build does not
 * have: every processor answers null, so requests go on unsigned and unchanged.
 */
public class CandyUtils {
    private static final String TAG = "CandyUtils";

    public static URI candyProcessorGet(Context context, URI uri, String userAgent, String contentType,
            Map<String, String> outputHeaders) {
        return candyProcessorGet(context, uri, userAgent, contentType, outputHeaders, CandyVersion.Ver1_0, null);
    }

    public static URI candyProcessorGet(Context context, URI uri, String userAgent, String contentType,
            Map<String, String> outputHeaders, CandyVersion version, BaseCandyInterceptor.CandyFilter filter) {
        return unsigned(uri);
    }

    public static URI candyProcessorPost(Context context, URI uri, byte[] postData, String userAgent,
            String contentType, Map<String, String> outputHeaders, Map<String, String> originalHeaders) {
        return candyProcessorPost(context, uri, postData, userAgent, contentType, outputHeaders, originalHeaders,
                CandyVersion.Ver1_0, null);
    }

    public static URI candyProcessorPost(Context context, URI uri, byte[] postData, String userAgent,
            String contentType, Map<String, String> outputHeaders, Map<String, String> originalHeaders,
            CandyVersion version, BaseCandyInterceptor.CandyFilter filter) {
        return unsigned(uri);
    }

    public static URI candyProcessorOther(Context context, URI uri, byte[] postData, String userAgent,
            String contentType, Map<String, String> outputHeaders, String method, Map<String, String> originalHeaders) {
        return candyProcessorOther(context, uri, postData, userAgent, contentType, outputHeaders, method,
                originalHeaders, CandyVersion.Ver1_0, null);
    }

    public static URI candyProcessorOther(Context context, URI uri, byte[] postData, String userAgent,
            String contentType, Map<String, String> outputHeaders, String method, Map<String, String> originalHeaders,
            CandyVersion version, BaseCandyInterceptor.CandyFilter filter) {
        return unsigned(uri);
    }

    private static URI unsigned(URI uri) {
        Log.d(TAG, "not signed: " + uri);
        return null;
    }
}
