/*
 * Holds one bridge error report and turns it into a JSON string for logging. The constructor
 * builds a sub-tag from the bridge kind, the current bundle name and the caller's tag. getErrorLog
 * reads bundle name, component name and version from BridgeErrorReportUtil each time it runs.
 */
package com.meituan.android.mrn.monitor;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.meituan.android.mrn.utils.BridgeErrorReportUtil;

public class MRNBridgeErrorBean {
    public String errorMsg;
    public String subTag;
    public String pageParam;
    public boolean isKnb;

    public MRNBridgeErrorBean(String errorMsg, String subTag, boolean isKnb, String pageParam) {
        this.errorMsg = errorMsg;
        // isKnb must be set before formatSubTag reads it
        this.isKnb = isKnb;
        this.subTag = formatSubTag(subTag);
        this.pageParam = pageParam;
    }

    private String formatSubTag(String tag) {
        // A null or empty tag becomes "", so the result still has its trailing dot, e.g.
        // "MrnKnbBridgeError.<bundle>." when isKnb is true.
        tag = TextUtils.isEmpty(tag) ? "" : tag;
        return String.format("%s.%s.%s",
                isKnb ? "MrnKnbBridgeError" : "MrnBridgeError",
                BridgeErrorReportUtil.getBundleName(),
                tag);
    }

    public String getErrorLog() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("errorMsg", errorMsg);
        // The bundle name is fetched again here rather than parsed from subTag.
        jsonObject.addProperty("bundle_name", BridgeErrorReportUtil.getBundleName());
        jsonObject.addProperty("component_name", BridgeErrorReportUtil.getModuleName());
        jsonObject.addProperty("bundle_version", BridgeErrorReportUtil.getBundleVersion());
        jsonObject.addProperty("subTag", subTag);
        jsonObject.addProperty("param", pageParam);
        return jsonObject.toString();
    }
}
