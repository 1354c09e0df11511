package com.meituan.android.yoda.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Tinting of icons and loading of the images of a verification page.
 */
public final class BitmapUtil {
    private static LruCache<String, Bitmap> sCache;
    private static final ExecutorService LOADER = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private BitmapUtil() {
    }

    public static Drawable copyDrawable(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        Drawable.ConstantState state = drawable.getConstantState();
        return (state != null ? state.newDrawable() : drawable).mutate();
    }

    public static Drawable tint(Drawable drawable, int color) {
        return tint(drawable, color, PorterDuff.Mode.SRC_IN);
    }

    public static Drawable tint(Drawable drawable, int color, PorterDuff.Mode mode) {
        if (drawable == null) {
            return null;
        }
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(wrapped, color);
        DrawableCompat.setTintMode(wrapped, mode);
        return wrapped;
    }

    public static Bitmap tintBitmap(Bitmap bitmap, int color) {
        if (bitmap == null) {
            return null;
        }
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        new Canvas(out).drawBitmap(bitmap, 0, 0, paint);
        return out;
    }

    public static synchronized void initBitMapCache() {
        if (sCache == null) {
            sCache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };
        }
    }

    public static synchronized void resetBitMapCache() {
        if (sCache != null) {
            sCache.evictAll();
            sCache = null;
        }
    }

    /**
     * Loads the image of the url into the view, if the view is still there when it arrives.
     */
    public static void getBitmap(final String url, final WeakReference<ImageView> target) {
        if (url == null || target == null) {
            return;
        }
        synchronized (BitmapUtil.class) {
            Bitmap cached = sCache == null ? null : sCache.get(url);
            if (cached != null) {
                ImageView view = target.get();
                if (view != null) {
                    view.setImageBitmap(cached);
                }
                return;
            }
        }
        LOADER.execute(() -> {
            Bitmap bitmap = null;
            try (InputStream in = new URL(url).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception ignored) {
            }
            if (bitmap == null) {
                return;
            }
            final Bitmap loaded = bitmap;
            synchronized (BitmapUtil.class) {
                if (sCache != null) {
                    sCache.put(url, loaded);
                }
            }
            MAIN.post(() -> {
                ImageView view = target.get();
                if (view != null) {
                    view.setImageBitmap(loaded);
                }
            });
        });
    }
}
