// Stand-in for the bundle service's bundle record: a package's hash (MD5 of its zip), its URL and size.
package com.sankuai.meituan.bundle.service;

public class BundleInfo {
    public String hash;
    public String url;
    public long size;
}
