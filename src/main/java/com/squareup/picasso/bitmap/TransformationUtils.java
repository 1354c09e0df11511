/*
 * Resizes bitmaps to a target width and height, drawing into bitmaps taken from the pool returned
 * by Picasso.getBitmapPool() wherever a pool is used. fitCenter, centerCrop and setAlpha pass
 * their work on to Glide's TransformationUtils with that pool. centerInside picks between
 * returning the source unchanged and fitCenter. fitXY does its own scaling: it takes a
 * target-sized bitmap from the pool, or allocates one, and draws the source into it through a
 * Matrix.
 */
package com.squareup.picasso.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.squareup.picasso.Picasso;

public class TransformationUtils {
    /**
     * Dithering and bitmap filtering smooth the result when drawBitmap scales the source, as fitXY
     * does.
     */
    public static final int PAINT_FLAGS = Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG;
    private static final int CIRCLE_CROP_PAINT_FLAGS = PAINT_FLAGS | Paint.ANTI_ALIAS_FLAG;

    /**
     * The context argument is never read, so this overload gives the same result as the
     * three-argument fitCenter.
     */
    public static Bitmap fitCenter(Bitmap toFit, Context context, int targetWidth, int targetHeight) {
        BitmapPool bitmapPool = Picasso.getBitmapPool();
        return com.bumptech.glide.load.resource.bitmap.TransformationUtils.fitCenter(toFit, bitmapPool, targetWidth, targetHeight);
    }

    public static Bitmap fitCenter(Bitmap toFit, int targetWidth, int targetHeight) {
        BitmapPool bitmapPool = Picasso.getBitmapPool();
        return com.bumptech.glide.load.resource.bitmap.TransformationUtils.fitCenter(toFit, bitmapPool, targetWidth, targetHeight);
    }

    /**
     * Asks the pool for a bitmap of exactly the target size and the source's config. Whatever the
     * pool returns is handed to Glide as the bitmap to draw into.
     */
    public static Bitmap centerCrop(Bitmap toCrop, int targetWidth, int targetHeight) {
        BitmapPool reusePool = Picasso.getBitmapPool();
        Bitmap result = reusePool.get(targetWidth, targetHeight, getConfig(toCrop));
        return com.bumptech.glide.load.resource.bitmap.TransformationUtils.centerCrop(result, toCrop, targetWidth, targetHeight);
    }

    /**
     * Never upscales: both sides must already fit for the source to be returned as the same
     * instance. With a 200x200 target, a 100x80 source comes back untouched, while 400x300 or
     * 300x50 goes to fitCenter.
     */
    public static Bitmap centerInside(Bitmap toCrop, int targetWidth, int targetHeight) {
        int toCropWidth = toCrop.getWidth();
        int toCropHeight = toCrop.getHeight();
        if (toCropWidth <= targetWidth && toCropHeight <= targetHeight) {
            return toCrop;
        } else {
            return fitCenter(toCrop, targetWidth, targetHeight);
        }
    }

    /**
     * Stretches the source to exactly the target size and ignores its aspect ratio. For example,
     * 400x200 into 100x100 gives scale factors 0.25 and 0.5.
     */
    public static Bitmap fitXY(Bitmap toCrop, int targetWidth, int targetHeight) {
        BitmapPool bitmapPool = Picasso.getBitmapPool();
        Bitmap toReuse = bitmapPool.get(targetWidth, targetHeight, getConfig(toCrop));
        // On a pool miss, a new bitmap is allocated with the same size and config.
        if (toReuse == null) {
            toReuse = Bitmap.createBitmap(targetWidth, targetHeight, getConfig(toCrop));
        }
        // Copies the source's alpha state onto the destination, because a pooled bitmap may carry
        // the state of its earlier use.
        setAlpha(toCrop, toReuse);

        Canvas canvas = new Canvas(toReuse);
        Paint paint = new Paint(PAINT_FLAGS);
        float toCropWidth = toCrop.getWidth();
        float toCropHeight = toCrop.getHeight();

        // The source sizes are floats, so these divisions keep the fraction and are not truncated.
        float widthRatio = targetWidth / toCropWidth;
        float heightRatio = targetHeight / toCropHeight;

        Matrix m = new Matrix();
        m.setScale(widthRatio, heightRatio);
        canvas.drawBitmap(toCrop, m, paint);

        return toReuse;
    }

    public static void setAlpha(Bitmap sourceBitmap, Bitmap destBitmap) {
        com.bumptech.glide.load.resource.bitmap.TransformationUtils.setAlpha(sourceBitmap, destBitmap);
    }

    private static void clear(Canvas canvas) {
        canvas.setBitmap(null);
    }

    /**
     * Bitmap.getConfig() can return null. Falling back to ARGB_8888 keeps the pool lookup and
     * createBitmap from receiving a null config.
     */
    private static Bitmap.Config getConfig(Bitmap bitmap) {
        return bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
    }
}
