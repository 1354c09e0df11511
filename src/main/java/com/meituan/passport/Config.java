package com.meituan.passport;

import com.meituan.passport.plugins.DebugHook;
import com.meituan.passport.plugins.PassportPlugins;

/**
 * Reports debug mode from the plugin's DebugHook switch, and false whenever no hook is registered.
 */
public class Config {
    public static boolean isDebug() {
        DebugHook debugHook = PassportPlugins.getInstance().getDebugHook();
        if (debugHook != null) {
            return debugHook.debugSwitch();
        }
        return false;
    }
}
