package com.meituan.android.yoda.bean;

/**
 * Where and how face images are uploaded.
 */
public class S3Parameter {
    public String url;
    public String accessid;
    public String policy;
    public String signature;
    public String dir;
}
