package com.dianping.titans.service;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.sankuai.meituan.android.knb.util.UriUtil;

/**
 * One offline resource rule of a scope: the address it answers for, and whether the query counts.
 */
public class ServiceConfig {

    @SerializedName("scope")
    @Expose
    public String scope;

    @SerializedName("group")
    @Expose
    public String group;

    @SerializedName("url")
    @Expose
    public String url;

    @SerializedName("ignoreQuery")
    @Expose
    public boolean ignoreQuery;

    public boolean match(String requestUrl) {
        if (url == null || requestUrl == null) {
            return false;
        }
        return ignoreQuery ? UriUtil.clearQueryAndFragment(url).equals(UriUtil.clearQueryAndFragment(requestUrl))
                : url.equals(requestUrl);
    }
}
