package com.meituan.android.yoda.config.ui;

import android.content.Context;

/**
 * The look of the verification pages: the host's registered settings over the defaults.
 */
public final class UIConfigEntrance {
    private static final ISDKUIConfig DEFAULT = new ISDKUIConfig.DefaultSDKUIConfig();
    private static volatile ISDKUIConfig sConfig;

    private UIConfigEntrance() {
    }

    public static ISDKUIConfig get() {
        ISDKUIConfig config = sConfig;
        return config == null ? DEFAULT : config;
    }

    public static void registerBusinessUIConfig(Context context, IBusinessUIConfig config) {
        sConfig = config == null ? null : new UIConfigTransformer(context, config);
    }

    public static void unregisterBusinessUIConfig() {
        sConfig = null;
    }
}
