package com.meituan.android.mrn.router;

import android.net.Uri;
import android.text.TextUtils;

/**
 * The page address of an MRN page: its query names the business (mrn_biz), the entry (mrn_entry)
 * and the JS component (mrn_component); the bundle is rn_BIZ_ENTRY. mrn_debug=true asks for the
 * bundle of the development server; mrn_skeleton names a skeleton file of the bundle.
 */
public class MRNURL {
    public static final String MRN_BIZ = "mrn_biz";
    public static final String MRN_ENTRY = "mrn_entry";
    public static final String MRN_COMPONENT = "mrn_component";
    public static final String MRN_DEBUG = "mrn_debug";
    public static final String MRN_SKELETON = "mrn_skeleton";

    private final Uri mUri;

    public MRNURL(Uri uri) {
        mUri = uri;
    }

    public Uri getUri() {
        return mUri;
    }

    public String getBizName() {
        return mUri.getQueryParameter(MRN_BIZ);
    }

    public String getEntryName() {
        return mUri.getQueryParameter(MRN_ENTRY);
    }

    public String getComponentName() {
        return mUri.getQueryParameter(MRN_COMPONENT);
    }

    /** Null when the address lacks the business or the entry. */
    public String getBundleName() {
        if (TextUtils.isEmpty(getBizName()) || TextUtils.isEmpty(getEntryName())) {
            return null;
        }
        return "rn_" + getBizName() + "_" + getEntryName();
    }

    /** The skeleton file (in the page's bundle) shown while the page loads; null when none is named. */
    public String getSkeletonFileName() {
        return mUri.getQueryParameter(MRN_SKELETON);
    }

    /** The bundle whose files (meta.json and the rest) hold the page's skeleton. */
    public String getMetaName() {
        return getBundleName();
    }

    public boolean isDebug() {
        return "true".equals(mUri.getQueryParameter(MRN_DEBUG));
    }
}
