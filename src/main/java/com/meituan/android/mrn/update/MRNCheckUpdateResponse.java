/*
 * Holds a check-update reply: a code, a message, bundles and bundles to delete.
 */
package com.meituan.android.mrn.update;

import java.util.List;

public class MRNCheckUpdateResponse {
    public int code;
    public String message;
    public Body body;

    public static class Body {
        public List<Bundle> bundles;
        public List<BundleInfo> bundlesToDel;
    }
}
