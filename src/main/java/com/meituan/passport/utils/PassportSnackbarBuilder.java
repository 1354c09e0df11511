package com.meituan.passport.utils;

import android.app.Activity;
import android.view.View;

import com.sankuai.meituan.android.ui.widget.SnackbarBuilder;

/**
 * Short messages of the passport screens.
 */
public final class PassportSnackbarBuilder {

    private PassportSnackbarBuilder() {
    }

    public static SnackbarBuilder makeSnackBar(View view, CharSequence text) {
        return new SnackbarBuilder(view, text, SnackbarBuilder.LENGTH_LONG);
    }

    public static SnackbarBuilder makeSnackBar(View view, int resId) {
        return makeSnackBar(view, view.getResources().getString(resId));
    }

    public static SnackbarBuilder makeSnackBar(Activity activity, CharSequence text) {
        return new SnackbarBuilder(activity, text, SnackbarBuilder.LENGTH_LONG);
    }

    public static SnackbarBuilder makeSnackBar(Activity activity, int resId) {
        return makeSnackBar(activity, activity.getString(resId));
    }
}
