package com.sankuai.meituan.android.knb.util;

/**
 * KNB's environment: whether Titans runs against its test servers (there are none here).
 */
public class EnvUtil {

    private static final EnvUtil SELF = new EnvUtil();

    public static EnvUtil self() {
        return SELF;
    }

    public boolean debugTitans() {
        return false;
    }
}
