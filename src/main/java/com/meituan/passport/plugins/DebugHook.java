package com.meituan.passport.plugins;

/**
 * Switches the passport's debug output.
 */
public class DebugHook {
    public boolean debugSwitch() {
        return false;
    }
}
