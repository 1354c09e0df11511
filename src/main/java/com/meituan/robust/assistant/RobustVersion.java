/*
 * Holds the Robust version name and turns it into an integer version code.
 */
package com.meituan.robust.assistant;

import android.text.TextUtils;

/**
 * 集中声明版本号
 */
public class RobustVersion {
    public static final String ROBUST_VERSION_NAME = "0.8.36";
    /**
     * Weights up to four dot-separated parts by 1000000, 10000, 100 and 1, so "0.8.36" gives
     * 8*10000 + 36*100 = 83600. Missing parts count as 0, and parts past the fourth are ignored.
     */
    static int computeVersionCode() {
        if(TextUtils.isEmpty(ROBUST_VERSION_NAME)) {
            return 0;
        }
        String[] verArr = ROBUST_VERSION_NAME.split("\\.");
        if(verArr == null) {
            return 0;
        }
        int[] sArr = new int[] {1000000, 10000, 100, 1};
        int vc = 0;
        for(int i = 0; i < sArr.length; i++) {
            int c = 0;
            if(i < verArr.length) {
                try {
                    c = Integer.parseInt(verArr[i]);
                } catch(Throwable e) {
                    // 无法解析的段按 0 计
                }
            }
            vc += sArr[i] * c;
        }
        return vc;
    }
}
