/*
 * Stand-in for Picasso's utilities: dp/px conversion, colour checks, re-using a rendered view tree and
 * reporting controller errors.
 */
package com.dianping.picasso;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.dianping.picasso.creator.BaseViewWrapper;
import com.dianping.picasso.model.PicassoModel;

import java.util.UUID;

import org.json.JSONObject;

public class PicassoUtils {

    private static final String TAG = "Picasso";

    public static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, float dip, boolean compat) {
        return dip2px(context, dip);
    }

    public static int px2dip(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isValidColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return false;
        }
        try {
            Color.parseColor(color);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** Updates an already rendered view from a new model of the same type. */
    public static void reUseViewTree(PicassoModel model, View view, PicassoView picassoView) {
        BaseViewWrapper wrapper = PicassoViewMap.getViewWrapper(model.type);
        if (wrapper != null) {
            wrapper.refreshView(view, model, picassoView);
        }
    }

    /** Logs a controller error with its page and data; returns the id the report is known by. */
    public static String reportException(Exception e, String content, String alias, JSONObject data) {
        String uuid = UUID.randomUUID().toString();
        Log.e(TAG, "[" + uuid + "] " + alias + ": " + e + ", data: " + data, e);
        return uuid;
    }
}
