/*
 * Carries the fields of one error report as public strings that the constructor sets all at once.
 * dynamicMetric is not a constructor argument and stays null unless assigned afterwards.
 */
package com.meituan.android.mrn.monitor;

/**
 * mrn error request body
 */
public class MRNErrorRequest {

    public String project;
    public String pageUrl;
    public String category;
    public String sec_category;
    public String level;
    public String region;
    public String network;
    public String container;
    public String os;
    public String unionId;
    public String timestamp;
    public String content;
    public String resourceUrl;
    public DynamicMetric dynamicMetric;

    /**
     * resourceUrl comes third, right after pageUrl, unlike its place among the fields, so
     * positional callers must follow this signature.
     */
    public MRNErrorRequest(String project, String pageUrl, String resourceUrl, String category, String sec_category, String level, String region, String network, String container, String os, String unionId, String timestamp,String content) {
        this.project = project;
        this.pageUrl = pageUrl;
        this.resourceUrl = resourceUrl;
        this.category = category;
        this.sec_category = sec_category;
        this.level = level;
        this.region = region;
        this.network = network;
        this.container = container;
        this.os = os;
        this.unionId = unionId;
        this.timestamp = timestamp;
        this.content = content;
    }

    /**
     * Until assigned, appKey is null and rowNum and colNum are 0.
     */
    public static class DynamicMetric {
        public String appKey;
        public int rowNum;
        public int colNum;
    }
}
