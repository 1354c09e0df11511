/*
 * Shows snackbar-style messages through SnackbarBuilder, either on the activity or anchored to a
 * view in the topmost visible window. Every show method ignores a null activity and converts the
 * duration with transferDuration first. The anchored variants find their anchor with getTopView,
 * which reads the window manager's root list by reflection through getFieldValue and findField.
 * Reflection failures become null there, and getTopView then falls back to a default view.
 */
package com.meituan.android.mrn.module.utils;

import android.app.Activity;
import android.os.Build;
import android.view.Gravity;
import android.view.View;

import com.sankuai.meituan.android.ui.widget.SnackbarBuilder;

import java.lang.reflect.Field;
import java.util.List;

public final class ToastUtil {

    private static final int HUNDRED = 100;

    private static final int THOUSAND = 1000;

    private ToastUtil() {

    }

    public static void show(Activity activity, String text, int duration) {
        if (activity == null) {
            return;
        }
        int newDuration = transferDuration(duration);
        new SnackbarBuilder(activity, text, newDuration).setGravity(Gravity.CENTER).show();
    }

    public static void showTop(Activity activity, String text, int duration, int topViewId) {
        if (activity == null) {
            return;
        }

        int newDuration = transferDuration(duration);
        View anchorView = getTopView(activity, topViewId);
        // No snackbar is shown when no anchor view is found.
        if (anchorView != null) {
            new SnackbarBuilder(anchorView, text, newDuration).setGravity(Gravity.CENTER).show();
        }
    }

    public static void showTopWithGravity(Activity activity, String text, int duration, int gravity, int topViewId) {
        if (activity == null) {
            return;
        }
        int newDuration = transferDuration(duration);
        View anchorView = getTopView(activity, topViewId);
        new SnackbarBuilder(anchorView, text, newDuration).setGravity(gravity).show();
    }

    public static void showWithGravity(Activity activity, String text, int duration, int gravity) {
        if (activity == null) {
            return;
        }
        int newDuration = transferDuration(duration);
        new SnackbarBuilder(activity, text, newDuration).setGravity(gravity).show();
    }

    public static void showTopWithGravityAndMargin(Activity activity, String text, int duration, int gravity, int leftMargin, int topMargin, int rightMargin, int bottomMargin, int topViewId) {
        if (activity == null) {
            return;
        }
        int newDuration = transferDuration(duration);
        View anchorView = getTopView(activity, topViewId);
        new SnackbarBuilder(anchorView, text, newDuration).setGravity(gravity).margins(leftMargin, topMargin, rightMargin, bottomMargin).show();
    }

    public static void showWithGravityAndMargin(Activity activity, String text, int duration, int gravity, int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        if (activity == null) {
            return;
        }
        int newDuration = transferDuration(duration);
        new SnackbarBuilder(activity, text, newDuration).setGravity(gravity).margins(leftMargin, topMargin, rightMargin, bottomMargin).show();
    }

    public static View getTopView(Activity activity, int topViewId) {
        if (activity == null || activity.getWindow() == null) {
            return null;
        }
        View view  = activity.getWindow().getDecorView();
        try {
            // Walk the window manager's root views from the topmost one down
            Object value = getFieldValue("mRoots", Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN ? getFieldValue("mWindowManager", activity.getWindowManager()) : getFieldValue("mGlobal", activity.getWindowManager()));
            // Up to Jelly Bean the root list is reached through the mWindowManager field, later
            // through mGlobal; from KitKat on mRoots is read as a List, before that as an array,
            // and a cast or null failure is caught below.
            Object[] array = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? ((List) value).toArray() : (Object[]) value;

            int length = array.length;
            // Roots are scanned from the last, topmost one down. If the topmost root is shown it
            // replaces the decor view as the fallback, and when topViewId is non-zero each shown
            // root is searched for that id. Example: with roots [activity, dialog] both shown and
            // the id only in the activity, the activity's view is returned; if the activity root
            // were hidden, the dialog root is returned instead.
            for (int i = length - 1; i >= 0; --i) {
                View dialog = (View) getFieldValue("mView", array[i]);
                if (dialog != null && dialog.isShown()) {
                    if (i == length - 1) {
                        view = dialog;
                    }
                    if (topViewId != 0) {
                        View target = getViewById(dialog, topViewId);
                        if (target != null) {
                            return target;
                        }
                    }
                } else if (i != length - 1) {
                    // A hidden root below the top ends the scan; a hidden topmost root is only
                    // skipped, which keeps the decor view as the fallback.
                    return view;
                }
            }
        } catch (Throwable e) {

        }
        // Reached after a full scan or any reflection failure; returns the topmost shown root, or
        // else the decor view.
        return view;
    }

    public static View getViewById(View v, int id) {
        // An id of 0 counts as no id, so the lookup is skipped and null is returned.
        if (v != null && id != 0) {
            return v.findViewById(id);
        }
        return null;
    }

    private static Object getFieldValue(String fieldName, Object source) {
        try {
            // Any failure, including a null source or a missing field, is printed and turned into
            // null.
            Field field = findField(fieldName, source.getClass());
            field.setAccessible(true);
            return field.get(source);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static Field findField(String fieldName, Class clazz) throws NoSuchFieldException {

        Class<?> superClazz = clazz;
        // Searches declared fields from the given class up through its superclasses, stopping
        // before Object, so a parent's private fields are found and the match nearest the runtime
        // class wins.
        while (superClazz != Object.class) {
            Field[] fields = superClazz.getDeclaredFields();
            for (Field field : fields) {
                if (fieldName.equals(field.getName())) {
                    return field;
                }
            }
            superClazz = superClazz.getSuperclass();
        }
        throw new NoSuchFieldException("Field " + fieldName + " not found for class " + clazz);
    }

    /**
     * -1 代表 LENGTH_SHORT
     * 0 代表 LENGTH_LONG
     * 否则 代表具体的时间 任何小于100的正数都乘以1000
     *
     * @param duration 传入的时长
     */
    private static int transferDuration(int duration) {
        // Examples: 3 becomes 3000 and 99 becomes 99000, while 100, 2500, -1, 0 and other
        // negatives are returned unchanged.
        if (duration != -1 && duration != 0 && duration < HUNDRED && duration > 0) {
            return duration * THOUSAND;
        }
        return duration;
    }
}
