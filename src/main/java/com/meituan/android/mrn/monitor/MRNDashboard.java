package com.meituan.android.mrn.monitor;

import android.text.TextUtils;

import com.meituan.android.mrn.engine.MRNInstance;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One dashboard metric: tags are appended, then a send names the metric and its value. The host
 * has no dashboard service, so metrics go to the MRN log.
 */
public class MRNDashboard {
    private static final String TAG = "MRNDashboard";
    private final Map<String, String> mTags = new LinkedHashMap<>();

    public static MRNDashboard newInstance() {
        return new MRNDashboard();
    }

    /** The business of bundle rn_BIZ_ENTRY, or "" for other names. */
    public static String obtainBiz(String bundleName) {
        if (TextUtils.isEmpty(bundleName)) {
            return "";
        }
        String[] parts = bundleName.split("_");
        return parts.length >= 3 ? parts[1] : "";
    }

    public MRNDashboard appendTag(String key, String value) {
        mTags.put(key, value);
        return this;
    }

    public MRNDashboard appendBundleName(String bundleName) {
        return appendTag("bundle_name", bundleName);
    }

    public MRNDashboard appendBizWithBundle(String bundleName) {
        return appendTag("biz", obtainBiz(bundleName));
    }

    public MRNDashboard appendVersion(String version) {
        return appendTag("bundle_version", version);
    }

    public MRNDashboard appendInstance(MRNInstance instance) {
        if (instance != null && instance.bundle != null) {
            appendBundleName(instance.bundle.name);
            appendBizWithBundle(instance.bundle.name);
            appendVersion(instance.bundle.version);
        }
        return this;
    }

    private void send(String metric, double value) {
        MRNLogan.i(TAG, metric, value, mTags);
    }

    public void sendBundleDownload(boolean success) {
        send("MRNBundleDownload", success ? 1 : 0);
    }

    public void sendBundleUnZip(boolean success) {
        send("MRNBundleUnzip", success ? 1 : 0);
    }

    public void sendBundleDelete(String bundleName, String version, int reasonCode, boolean success) {
        appendBundleName(bundleName).appendBizWithBundle(bundleName).appendVersion(version)
                .appendTag("reason", String.valueOf(reasonCode)).send("MRNBundleDelete", success ? 1 : 0);
    }

    public void sendBundleDownLoadTime(String bundleName, String version, long duration) {
        appendBundleName(bundleName).appendBizWithBundle(bundleName).appendVersion(version).send("MRNBundleDownloadTime", duration);
    }

    public void sendPageRenderCostTime(String bundleName, long duration) {
        appendBundleName(bundleName).appendBizWithBundle(bundleName).send("MRNPageRenderTime", duration);
    }

    private void sendFps(String metric, float fps, String componentName, String bundleName, String version) {
        appendTag("component_name", componentName).appendBundleName(bundleName).appendBizWithBundle(bundleName)
                .appendVersion(version).send(metric, fps);
    }

    public void sendAFPS(float fps, String componentName, String bundleName, String version) {
        sendFps("MRNAFPS", fps, componentName, bundleName, version);
    }

    public void sendJSFPS(float fps, String componentName, String bundleName, String version) {
        sendFps("MRNJSFPS", fps, componentName, bundleName, version);
    }

    public void sendNFPS(float fps, String componentName, String bundleName, String version) {
        sendFps("MRNNFPS", fps, componentName, bundleName, version);
    }

    public void sendNSFPS(float fps, String componentName, String bundleName, String version) {
        sendFps("MRNNSFPS", fps, componentName, bundleName, version);
    }
}
