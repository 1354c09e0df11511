/*
 * Provides view and window helpers: view ids, tinting progress bars and text cursors, status bar
 * colour and height, text measuring, keyboard show and hide, shrinking text to fit, and cached
 * screen sizes. Utils relies on isActivityFinishing before it shows snackbars. Screen size, usable
 * size and status bar height are cached in static fields on first success and never refreshed, so
 * later calls ignore their context argument. Most window and keyboard calls swallow any exception.
 */
package com.meituan.android.yoda.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.lang.reflect.Field;

public class ViewUtil {

    /**
     * Gives the view a generated id only on API 17 and above, and only when it has none.
     */
    public static void ensureViewId(View view) {
        if (view != null && view.getId() == View.NO_ID && Build.VERSION.SDK_INT >= 17) {
            view.setId(View.generateViewId());
        }
    }

    /**
     * Returns a value that identifies the view: its id, assigning one on API 17 and above if
     * missing, or its hash code on older devices when no id is set. The id it assigns stays on the
     * view.
     */
    public static int getViewIdentity(View v) {
        if (v == null) {
            return View.NO_ID;
        }
        if (Build.VERSION.SDK_INT >= 17 && v.getId() == View.NO_ID) {
            v.setId(View.generateViewId());
        }
        return v.getId() != View.NO_ID ? v.getId() : v.hashCode();
    }

    public static void setProgressBarColor(ProgressBar bar, @ColorInt int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            //only work in >Lollipop && <Marshmallow
            bar.getIndeterminateDrawable().setTint(color);
            return;
        }
        // On other API levels the tinted copy replaces the indeterminate drawable, but only when
        // tinting returned one.
        Drawable progressDrawable = BitmapUtil.tint(bar.getIndeterminateDrawable(), color, PorterDuff.Mode.SRC_IN);
        if (progressDrawable != null) {
            bar.setIndeterminateDrawable(progressDrawable);
        }
    }

    @SuppressLint("InlinedApi")
    public static void setSystemStatusBarColor(Window window, @ColorInt int color) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(color);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                ViewGroup decorViewGroup = (ViewGroup) window.getDecorView();
                View statusBarView = new View(window.getContext());
                int height = getStatusBarHeight(window.getContext());
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup
                        .LayoutParams.MATCH_PARENT, height);
                params.gravity = Gravity.TOP;
                statusBarView.setLayoutParams(params);
                statusBarView.setBackgroundColor(color);
                decorViewGroup.addView(statusBarView);
            }
        } catch (Throwable ignored) {
        }
    }

    private static int getStatusBarHeight(Context context) {
        int result = 0;
        Resources resources = context.getResources();
        // Looks up the platform's status_bar_height dimension and returns 0 when it is absent.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Ascent is negative and descent positive, so ascent -30 and descent 8 give 22, the ascent's
     * size less the descent's.
     */
    public static float getTextHeight(Paint paint) {
        return -(paint.descent() + paint.ascent());
    }

    public static int getTextHeight(TextPaint paint, String text) {
        return getTextHeight(paint, text, new Rect());
    }

    /**
     * Uses the tight bounds of the actual glyphs, so the result depends on the text. fontRect is
     * overwritten.
     */
    public static int getTextHeight(TextPaint paint, String text, Rect fontRect) {
        paint.getTextBounds(text, 0, text.length(), fontRect);
        return fontRect.height();
    }

    /**
     * Uses reflection on TextView's private cursor fields. It loads the cursor drawable by its
     * resource id, tints it and puts it in both slots of the editor's cursor array. If any field
     * is missing on a platform version, the cursor is left unchanged.
     */
    public static void setEditTextCursorColor(EditText editor, @ColorInt int color) {
        try {
            Field cursorRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            cursorRes.setAccessible(true);
            int cursorResId = cursorRes.getInt(editor);
            Field cursorDrawable = TextView.class.getDeclaredField("mEditor");
            cursorDrawable.setAccessible(true);
            Object realEditor = cursorDrawable.get(editor);
            cursorDrawable = realEditor.getClass().getDeclaredField("mCursorDrawable");
            cursorDrawable.setAccessible(true);
            Drawable[] drawables = new Drawable[2];
            Drawable c;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                c = editor.getContext().getDrawable(cursorResId);
            } else {
                c = editor.getContext().getResources().getDrawable(cursorResId);
            }
            c.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            drawables[0] = c;
            drawables[1] = c;
            cursorDrawable.set(realEditor, drawables);
        } catch (Throwable ignored) {
        }
    }

    public static void showKeyboard(View view) {
        try {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, 0);
        } catch (Throwable e) {
            /* do nothing.*/
        }
    }


    public static void hideKeyboard(View view) {
        try {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides only when the input method is active, using the view's application window
            // token.
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
            }
        } catch (Throwable e) {
            /* do nothing.*/
        }
    }

    /**
     * Null counts as finishing, so callers can use one check to skip UI work. Destroyed state is
     * checked only on API 17 and above.
     */
    public static boolean isActivityFinishing(Activity activity) {
        if (activity == null) {
            return true;
        }
        return activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed());
    }

    public static void resizeTextView(final TextView selector) {
        if (selector == null || selector.getParent() == null || selector.getPaint() == null || TextUtils.isEmpty
                (selector.getText())) {
            return;
        }
        final ViewGroup parentView = (ViewGroup) selector.getParent();
        final String text = selector.getText().toString();
        // Posted so that it runs after layout, when the parent's width is known. The text is read
        // now, not when the runnable runs.
        selector.post(new Runnable() {
            @Override
            public void run() {
                // Usable width is the parent's width less its horizontal padding. A zero or
                // negative width means the parent is not laid out, so nothing changes.
                int availableSpace = parentView.getWidth() - parentView.getPaddingLeft() - parentView.getPaddingRight();
                if (availableSpace <= 0) {
                    return;
                }
                // Shrinks the text 1 px at a time until its measured width fits; setTextSize
                // updates the same paint that is measured.
                while (selector.getPaint().measureText(text) > availableSpace) {
                    selector.setTextSize(TypedValue.COMPLEX_UNIT_PX, selector.getTextSize() - 1);
                }
            }
        });
    }

    /**
     * Width and height in pixels from the first call; the same array is returned to every caller.
     */
    private static int[] mScreenWH;

    public static int[] getScreenWH(Context context) {
        if (mScreenWH != null) {
            return mScreenWH;
        }
        DisplayMetrics metric = context.getResources().getDisplayMetrics();
        final int screenWidth = metric.widthPixels;
        final int screenHeight = metric.heightPixels;
        mScreenWH = new int[]{screenWidth, screenHeight};
        return mScreenWH;
    }

    private static int[] mEffectiveScreenWH;

    public static int[] getEffectiveScreenWH(Context context) {
        if (mEffectiveScreenWH != null) {
            return mEffectiveScreenWH;
        }
        int[] originWH = getScreenWH(context);
        int statusHeight = getSystemStatusBarHeight(context);
        // Height less the status bar: 1080x1920 with a 72 px bar gives 1080x1848.
        mEffectiveScreenWH = new int[]{originWH[0], originWH[1] - statusHeight};
        return mEffectiveScreenWH;
    }

    private static int mSystemStatusBarHeight;

    public static int getSystemStatusBarHeight(Context context) {
        // Only a positive height is cached, so a lookup that found 0 is repeated on the next call.
        if (mSystemStatusBarHeight > 0) {
            return mSystemStatusBarHeight;
        }
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            mSystemStatusBarHeight = resources.getDimensionPixelSize(resourceId);
        }
        return mSystemStatusBarHeight;
    }

    public static int getColorDepth(Activity activity) {
        int format = activity.getWindow().getAttributes().format;
        return 24;
    }
}
