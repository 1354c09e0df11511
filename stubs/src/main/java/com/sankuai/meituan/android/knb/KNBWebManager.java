/*
 * Stand-in for KNB's web manager: the debug switch and the app environment that KNB reports under (none
 * is set up here).
 */
package com.sankuai.meituan.android.knb;

public class KNBWebManager {

    public interface IEnvironment {
        String getUUID();
    }

    private static IEnvironment environment;

    public static boolean isDebug() {
        return false;
    }

    public static IEnvironment getEnvironment() {
        return environment;
    }
}
