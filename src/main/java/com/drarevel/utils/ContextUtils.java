/*
 * Walks the ContextWrapper chain through getBaseContext until it reaches an Activity. The lookup
 * returns null when the chain ends in null or in a context that is not a wrapper, and
 * getActivityContextNonNull throws a RuntimeException in that case instead.
 */
package com.drarevel.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public class ContextUtils {
    /**
     * 从 Context 中获取 Activity 对象
     */
    public static Activity getActivityContext(Context context) {
        if (context == null) {
            return null;
        }

        if (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            return getActivityContext(((ContextWrapper) context).getBaseContext());
        }

        return null;
    }

    public static Activity getActivityContextNonNull(Context context) {
        Activity activity = getActivityContext(context);

        if (activity == null) {
            throw new RuntimeException("无法从 context 中获取到 activity.");
        }

        return activity;
    }
}
