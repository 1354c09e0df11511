/*
 * Reads and writes two boolean intent extras: the inner-jump flag set on starts routed through
 * RouteInstrumentation's execStartActivity, and the cold-launch flag it sets on each routed
 * intent.
 */
package com.sankuai.meituan.router;

import android.content.Intent;

public class RouterUtils {
    public static final String EXTRA_ORIGINAL_INTENT = "originIntent";
    public static final String EXTRA_COMPONENT_CHANGED = "componentChanged";

    private static final String EXTRA_INNER_JUMP = "inner_jump";
    private static final String EXTRA_COLD_LAUNCH = "cold_launch";

    public static void setInnerJump(Intent intent, boolean value) {
        intent.putExtra(EXTRA_INNER_JUMP, value);
    }

    public static boolean isInnerJump(Intent intent) {
        return intent.getBooleanExtra(EXTRA_INNER_JUMP, false);
    }


    public static void setColdLaunch(Intent intent, boolean value) {
        intent.putExtra(EXTRA_COLD_LAUNCH, value);
    }


    /**
     * Returns true when the extra is absent, so an untagged intent counts as a cold launch.
     */
    public static boolean isCodeLaunch(Intent intent) {
        return intent.getBooleanExtra(EXTRA_COLD_LAUNCH, true);
    }
}
