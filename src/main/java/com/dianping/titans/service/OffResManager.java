/*
 * Keeps a deprecated entry point for triggering offline bundle updates. It does nothing and always
 * returns false.
 */
package com.dianping.titans.service;

import android.content.Context;

import java.util.List;

public class OffResManager {

    @Deprecated
    public static boolean triggerOffBundleUpdate(Context context,
                                                 List<OffBundleRequest> requests) {
        return false;
    }
}
