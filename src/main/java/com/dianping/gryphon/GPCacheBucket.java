package com.dianping.gryphon;

/**
 * The cache buckets; each keeps its entries in its own sub folder (its DPCache category).
 */
public enum GPCacheBucket {
    DEFAULT("gryphon/default"),
    JS_RESOURCE("gryphon/jsresource");

    public final String subFolder;

    GPCacheBucket(String subFolder) {
        this.subFolder = subFolder;
    }
}
