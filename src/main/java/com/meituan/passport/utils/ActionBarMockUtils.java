/*
 * Reads action bar appearance from an activity's theme so a screen can draw a look-alike bar:
 * background, up indicator, height, title colour and title size. getActionMockParams starts from
 * ActionBarMockStyle's resource defaults and overwrites them with themed values. Each helper
 * recycles the TypedArrays it obtains in a finally block, so they are released even when a lookup
 * throws. Any Throwable discards the partial result and returns a fresh default style.
 */
package com.meituan.passport.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import com.meituan.passport.R;

public final class ActionBarMockUtils {
    public static ActionBarMockStyle getActionMockParams(Activity activity) {
        try {
            ActionBarMockStyle actionBarMockStyle = new ActionBarMockStyle(activity);
            final Drawable background = getActionBarBackground(activity);
            // Only the drawables are null-checked; a missing themed drawable keeps the default
            // rather than clearing it.
            if (background != null) {
                actionBarMockStyle.background = background;
            }

            final Drawable actionBarIcon = getActionBarIcon(activity);
            if (actionBarIcon != null) {
                actionBarMockStyle.homeAsUpIndicator = actionBarIcon;
            }

            // The numeric fields are assigned unconditionally. A size or text size absent from the
            // theme therefore becomes 0 instead of the default dimension, while a missing title
            // colour falls back to white inside its helper.
            actionBarMockStyle.actionBarSize = getActionBarSize(activity);
            actionBarMockStyle.titleTextColor = getActionBarTitleColor(activity);
            actionBarMockStyle.titleTextSize = getActionBarTitleSize(activity);

            return actionBarMockStyle;
        } catch (Throwable throwable) {
            // fall back to the default style
            return new ActionBarMockStyle(activity);
        }
    }


    /**
     * Resolves actionBarStyle to its style resource, then reads that style's background; returns
     * null when the style defines none.
     */
    private static Drawable getActionBarBackground(Activity activity) {
        TypedArray typedArray = null;
        try {
            TypedValue typedValue = new TypedValue();
            // The true argument makes resolveAttribute follow references, so resourceId names the
            // final style.
            activity.getTheme().resolveAttribute(R.attr.actionBarStyle, typedValue, true);
            typedArray = activity.getTheme().obtainStyledAttributes(typedValue.resourceId, new int[]{
                    R.attr.background
            });
            return typedArray.getDrawable(0);
        } finally {
            if (typedArray != null) {
                typedArray.recycle();
            }
        }
    }


    /**
     * Reads actionBarSize directly from the theme; returns 0 pixels when it is absent.
     */
    private static int getActionBarSize(Activity activity) {
        TypedArray typedArray = null;
        try {
            typedArray = activity.getTheme().obtainStyledAttributes(new int[]{
                    R.attr.actionBarSize
            });
            return typedArray.getDimensionPixelSize(0, 0);
        } finally {
            if (typedArray != null) {
                typedArray.recycle();
            }
        }
    }

    /**
     * Two-step lookup. actionBarStyle yields the bar style, whose titleTextStyle yields a text
     * appearance, or PassportTextAppearance_ActionBar_Title when unset. That appearance's
     * textColor is returned, or white if it has none.
     */
    private static int getActionBarTitleColor(Activity activity) {
        final TypedValue tv = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.actionBarStyle, tv, true);
        TypedArray typedArray = null;
        TypedArray typedArray2 = null;
        try {
            //从actionBarStyle中获取titleTextStyle
            typedArray = activity.getTheme().obtainStyledAttributes(tv.resourceId, new int[]{
                    R.attr.titleTextStyle
            });
            int titleTextStyle = typedArray.getResourceId(0, R.style.PassportTextAppearance_ActionBar_Title);

            //通过titleTextStyle获取色彩信息
            typedArray2 = activity.getTheme().obtainStyledAttributes(titleTextStyle, new int[]{
                    android.R.attr.textColor

            });
            return typedArray2.getColor(0, activity.getResources().getColor(android.R.color.white));
        } finally {
            if (typedArray != null) {
                typedArray.recycle();
            }
            if (typedArray2 != null) {
                typedArray2.recycle();
            }
        }
    }


    /**
     * Same lookup chain as the title colour, ending at textSize converted to pixels; returns 0
     * when the appearance has no size.
     */
    private static int getActionBarTitleSize(Activity activity) {
        TypedArray typedArray = null;
        TypedArray typedArray2 = null;
        try {
            //从actionBarStyle中获取titleTextStyle
            TypedValue tv = new TypedValue();
            activity.getTheme().resolveAttribute(R.attr.actionBarStyle, tv, true);
            typedArray = activity.getTheme().obtainStyledAttributes(tv.resourceId, new int[]{
                    R.attr.titleTextStyle
            });
            int titleTextStyle = typedArray.getResourceId(0, R.style.PassportTextAppearance_ActionBar_Title);

            //通过titleTextStyle获取文字尺寸信息
            typedArray2 = activity.getTheme().obtainStyledAttributes(titleTextStyle, new int[]{
                    android.R.attr.textSize
            });
            return typedArray2.getDimensionPixelSize(0, 0);
        } finally {
            if (typedArray != null) {
                typedArray.recycle();
            }
            if (typedArray2 != null) {
                typedArray2.recycle();
            }
        }
    }

    /**
     * Reads homeAsUpIndicator directly from the theme; a null result lets the caller keep the
     * default indicator.
     */
    private static Drawable getActionBarIcon(Activity activity) {
        TypedArray typedArray = null;
        try {
            typedArray = activity.getTheme().obtainStyledAttributes(new int[]{
                    R.attr.homeAsUpIndicator
            });
            return typedArray.getDrawable(0);
        } finally {
            if (typedArray != null) {
                typedArray.recycle();
            }
        }
    }


    /**
     * Plain holder whose constructor fills all five fields from the library's own resources, so a
     * style is complete even when the theme supplies nothing.
     */
    public static class ActionBarMockStyle {
        public Drawable background;
        public Drawable homeAsUpIndicator;
        public int actionBarSize;
        public int titleTextSize;
        public int titleTextColor;

        public ActionBarMockStyle(Context context) {
            Resources resources = context.getResources();
            background = resources.getDrawable(R.color.passport_meituan_color);
            homeAsUpIndicator = resources.getDrawable(R.drawable.passport_actionbar_back);
            actionBarSize = resources.getDimensionPixelSize(R.dimen.passport_action_bar_size);
            titleTextSize = resources.getDimensionPixelSize(R.dimen.passport_text_size_h18);
            titleTextColor = resources.getColor(android.R.color.white);
        }
    }
}
