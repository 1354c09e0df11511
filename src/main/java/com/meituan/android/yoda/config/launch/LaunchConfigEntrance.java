/*
 * Holds one process-wide launch config. get returns the registered business config when one is
 * set, otherwise the default built once in the static initializer. register replaces any earlier
 * business config, and unregister falls back to the default.
 */
package com.meituan.android.yoda.config.launch;

import com.meituan.android.yoda.YodaLaunchConfig;

/**
 * 进入风控流程所依赖的配置项
 */
public class LaunchConfigEntrance {

    private static ILaunchConfig mDefaultConfig;

    private static ILaunchConfig mBusinessLauncherConfig;

    private LaunchConfigEntrance() {
    }

    static {
        mDefaultConfig = YodaLaunchConfig.newInstance();
    }

    public static ILaunchConfig get() {
        return mBusinessLauncherConfig == null ? mDefaultConfig : mBusinessLauncherConfig;
    }

    public static void register(ILaunchConfig businessLancherConfig) {
        unregister();
        mBusinessLauncherConfig = businessLancherConfig;
    }

    public static void unregister() {
        mBusinessLauncherConfig = null;
    }
}
