/*
 * Stand-in for the verification SDK's network environment hook (com.meituan.android.yoda.plugins),
 * which no registry serves: 1 online, 2 staging, 3 test.
 */
package com.meituan.android.yoda.plugins;

public abstract class NetEnvHook {
    public abstract int getNetEnv();
}
