/*
 * Wraps the Statistics channel so callers can write model view and click events with or without
 * extra values. Every public method returns silently when Statistics is not initialized, which
 * means events sent before initialization are dropped rather than queued. Each event is tagged
 * with a page key built from the context object.
 */
package com.meituan.passport.utils;

import com.meituan.android.common.statistics.Statistics;

import java.util.Map;

public class StatisticsUtils {

    public static void clickEvent(Object context, String modelId, String categroyId) {
        if (!Statistics.isInitialized()) {
            return;
        }
        String pageKey = generatePageInfoKey(context);
        // With no extras, values is passed as null. Note that the channel takes values before the
        // category id.
        Statistics.getChannel().writeModelClick(pageKey, modelId, null, categroyId);
    }

    public static void clickEvent(Object context, String modelId, String categroyId, Map<String, Object> values) {
        if (!Statistics.isInitialized()) {
            return;
        }
        String pageKey = generatePageInfoKey(context);
        Statistics.getChannel().writeModelClick(pageKey, modelId, values, categroyId);
    }

    public static void viewEvent(Object context, String modelId, String categroyId) {
        if (!Statistics.isInitialized()) {
            return;
        }
        String pageKey = generatePageInfoKey(context);
        Statistics.getChannel().writeModelView(pageKey, modelId, null, categroyId);
    }

    public static void viewEvent(Object context, String modelId, String categroyId, Map<String, Object> values) {
        if (!Statistics.isInitialized()) {
            return;
        }
        String pageKey = generatePageInfoKey(context);
        Statistics.getChannel().writeModelView(pageKey, modelId, values, categroyId);
    }

    /**
     * Builds the key as the class's simple name followed by its hashCode. For example, an object
     * of class LoginActivity with hashCode 12345 gives "LoginActivity12345", and a null object
     * gives an empty string.
     */
    private static String generatePageInfoKey(Object obj) {
        if (obj == null) {
            return "";
        }
        return obj.getClass().getSimpleName() + obj.hashCode();
    }

}
