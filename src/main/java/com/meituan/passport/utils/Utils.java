package com.meituan.passport.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.meituan.passport.R;

import java.security.cert.CertificateException;
import java.util.Collection;

import javax.net.ssl.SSLException;

/**
 * Small helpers of the passport screens: colors, keyboard, bitmaps and text.
 */
public final class Utils {

    private Utils() {
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isEmptyCollection(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * A failure of the certificate check, which a wrong system clock causes.
     */
    public static boolean isSSLValidError(Throwable e) {
        for (Throwable t = e; t != null; t = t.getCause()) {
            if (t instanceof SSLException || t instanceof CertificateException) {
                return true;
            }
        }
        return false;
    }

    public static int getColorFromAttribute(Context context, int attr) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(attr, value, true)) {
            if (value.resourceId != 0) {
                return ContextCompat.getColor(context, value.resourceId);
            }
            return value.data;
        }
        return getCommonTextColor(context);
    }

    public static int getCommonTextColor(Context context) {
        return ContextCompat.getColor(context, R.color.passport_common_text_color);
    }

    public static int getToolbarColor(Context context) {
        return ContextCompat.getColor(context, R.color.passport_toolbar_color);
    }

    public static int getDialogSuggestedButtonTextColor(Context context) {
        return getCommonTextColor(context);
    }

    public static int getDialogUnSuggestedButtonTextColor(Context context) {
        return ContextCompat.getColor(context, R.color.passport_unsuggested_text_color);
    }

    /**
     * The string of the resource with the argument filled in; its markup is kept.
     */
    public static CharSequence getFormatString(Context context, int resId, String arg) {
        return Html.fromHtml(context.getString(resId, arg));
    }

    /**
     * Shows the hint in the given size (sp), whatever the text size of the view.
     */
    public static void changeHintTextSize(TextView textView, String hint, int size) {
        SpannableString spannable = new SpannableString(hint);
        spannable.setSpan(new AbsoluteSizeSpan(size, true), 0, spannable.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setHint(spannable);
    }

    public static void hideKeybroad(Fragment fragment) {
        if (fragment != null && fragment.getActivity() != null) {
            hideKeybroad(fragment.getActivity(), fragment.getActivity().getCurrentFocus());
        }
    }

    public static void hideKeybroad(Context context, View view) {
        if (context == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager == null) {
            return;
        }
        if (view == null && context instanceof android.app.Activity) {
            view = ((android.app.Activity) context).getWindow().getDecorView();
        }
        if (view != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showKeybroad(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        view.requestFocus();
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * The launcher icon of an installed app, or null.
     */
    public static Bitmap getAppIcon(Context context, String packageName) {
        try {
            Drawable drawable = context.getPackageManager().getApplicationIcon(packageName);
            if (drawable instanceof BitmapDrawable) {
                return ((BitmapDrawable) drawable).getBitmap();
            }
            int width = Math.max(1, drawable.getIntrinsicWidth());
            int height = Math.max(1, drawable.getIntrinsicHeight());
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
            return bitmap;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The bitmap with its corners rounded by the radius, framed by a border of the given width.
     */
    public static Bitmap getRoundCornerBitmap(Bitmap bitmap, float radius, int border) {
        if (bitmap == null) {
            return null;
        }
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Rect rect = new Rect(border, border, bitmap.getWidth() - border, bitmap.getHeight() - border);
        canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }
}
