/*
 * Path and query-key names shared by rule matching and target building. MRN and WEB are compared
 * with Uri paths, so they keep the leading slash.
 */
package com.meituan.android.mrn.downgrade;

public final class MRNDownGradeConst {

    public static final String MRN = "/mrn";

    public static final String MRN_BIZ = "mrn_biz";

    public static final String MRN_ENTRY = "mrn_entry";

    public static final String MRN_COMPONENT = "mrn_component";

    public static final String WEB = "/web";

    public static final String WEB_URL = "url";

    public static final String WEB_QS = "qs";
}
