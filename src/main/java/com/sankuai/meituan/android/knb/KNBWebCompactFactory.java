/*
 * Stand-in for KNB's factory of web containers.
 */
package com.sankuai.meituan.android.knb;

import android.content.Context;

public class KNBWebCompactFactory {

    public static KNBWebCompat getKNBCompact(int type) {
        return new KNBWebCompat();
    }

    public static KNBWebCompat getKNBCompact(int type, Context context) {
        return new KNBWebCompat();
    }
}
