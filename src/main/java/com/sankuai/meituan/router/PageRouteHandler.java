/*
 * Base route handler whose defaults the loading activity relies on. It finishes immediately on
 * create, passes results through unchanged, supplies no custom view, no theme (-1) and no query
 * filter, and does not process intents. Subclasses override these hooks to customise loading.
 */
package com.sankuai.meituan.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

@SuppressWarnings({"javadoc","unused"})
public class PageRouteHandler {

    // Extra keys read by the loading activity: the packed original intent and the route key.
    static final String KEY_INTENT_EXTRA_ORIGINAL_INTENT = ":k:i:e:o:i:";
    static final String KEY_INTENT_ROUTE_KEY = ":k:i:r:";

    /**
     * <br>{@link Activity#finish()} should be called in this method.
     *
     */
    protected void onLoadingActivityCreate(Activity activity, Intent originIntent) {
        activity.finish();
    }

    protected void onLoadingActivityResult(Activity activity, Intent originIntent, int requestCode, int resultCode, Intent data) {
        activity.setResult(resultCode, data);
    }

    protected View getLoadingContentView(Activity activity) {
        return null;
    }

    protected int getLoadingThemeId() {
        // -1 is the sentinel the loading activity checks before skipping applyStyle.
        return -1;
    }

    protected boolean processIntent(Context context, Intent originalIntent, int flags, Bundle options) {
        return false;
    }

    protected void onLoadingActivityDestroy(Activity activity, Intent originIntent) {}

    protected String[] uriWithoutQueryFilter() {
        return null;
    }

}
