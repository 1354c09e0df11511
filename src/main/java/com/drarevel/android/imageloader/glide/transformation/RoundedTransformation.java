/*
 * Makes a Glide bitmap transformation that copies the source into a new ARGB_8888 bitmap and fills
 * only a rectangle inset by margin, rounding all four corners or just the corners on one side. The
 * Glide-facing transform resolves SIZE_ORIGINAL to the source size and hands off to the protected
 * transform. That method builds a BitmapShader paint, and drawRoundRect then picks the shape from
 * cornerType. The result is wrapped in a BitmapResource backed by Glide's bitmap pool whenever it
 * is a different bitmap from the source.
 */
package com.drarevel.android.imageloader.glide.transformation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.request.target.Target;
import com.drarevel.android.image.service.builder.CornerType;

public class RoundedTransformation implements Transformation<Bitmap> {

    protected Context context;
    protected int radius;
    protected int diameter;
    protected int margin;
    protected CornerType cornerType;

    public RoundedTransformation(Context context, int radius, int margin) {
        this(context, radius, margin, CornerType.ALL);
    }

    public RoundedTransformation(Context context, int radius, int margin, CornerType cornerType) {
        this.context = context;
        this.radius = radius;
        // The one-side shapes use diameter as the thickness of their rounded strip; radius 10
        // gives a 20px strip.
        this.diameter = this.radius * 2;
        this.margin = margin;
        this.cornerType = cornerType;
    }

    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        BitmapPool mBitmapPool = Glide.get(context.getApplicationContext()).getBitmapPool();
        Bitmap mSource = resource.get();
        // SIZE_ORIGINAL means the caller asked for no target size, so the source's own dimensions
        // are used.
        int finalWidth = outWidth == Target.SIZE_ORIGINAL ? mSource.getWidth() : outWidth;
        int finalHeight = outHeight == Target.SIZE_ORIGINAL ? mSource.getHeight() : outHeight;
        Bitmap mBitmap = transform(context, mSource, finalWidth, finalHeight);
        // The protected transform here always allocates a new bitmap, so this branch wraps it. If
        // an override returns the source itself, the incoming resource is handed back as is.
        if (!mSource.equals(mBitmap)) {
            return BitmapResource.obtain(mBitmap, mBitmapPool);
        }
        return resource;
    }

    protected Bitmap transform(Context context, Bitmap source, int finalWidth, int finalHeight) {
        // ARGB_8888 is always used so the output can hold transparent corners, whatever the
        // source's format.
        Bitmap output = Bitmap.createBitmap(finalWidth, finalHeight, Bitmap.Config.ARGB_8888);
        output.setHasAlpha(true);
        Canvas canvas = new Canvas(output);

        Paint paint = new Paint();

        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        // The shader is not scaled: the source is painted at its own size from the top-left. CLAMP
        // repeats the edge pixels when the output is larger, and source pixels past the output
        // bounds are cut off.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

        drawRoundRect(canvas,paint,finalWidth,finalHeight);

        return output;
    }

    /**
     * The margin insets all four sides, and the pixels outside the shape stay transparent. A
     * 100x80 output with margin 5 fills the rectangle (5,5)-(95,75).
     */
    private void drawRoundRect(Canvas canvas, Paint paint,float finalWidth,float finalHeight) {
        float actualRight = finalWidth - margin;
        float actualBottom = finalHeight - margin;
        // There is no default branch, so a cornerType that matches no case draws nothing and
        // leaves the output fully transparent.
        switch (cornerType) {
            case ALL:
                RectF rectF = new RectF(margin, margin, actualRight, actualBottom);
                canvas.drawRoundRect(rectF, radius, radius, paint);
                break;

            case TOP:
                drawTopRoundRect(canvas,paint,actualRight,actualBottom);
                break;

            case BOTTOM:
                drawBottomRoundRect(canvas,paint,actualRight,actualBottom);
                break;

            case LEFT:
                drawLeftRoundRect(canvas,paint,actualRight,actualBottom);
                break;

            case RIGHT:
                drawRightRoundRect(canvas,paint,actualRight,actualBottom);
                break;
        }
    }

    /**
     * The rounded rect is only diameter tall, so its top corners are rounded. The plain rect that
     * follows starts halfway down it and squares off its bottom corners. With margin 0, radius 10
     * and height 80, the strip covers y 0-20 and the rect covers y 10-80.
     */
    private void drawTopRoundRect(Canvas canvas, Paint paint, float actualRight, float actualBottom) {
        RectF oval = new RectF(margin, margin, actualRight, margin + diameter);
        canvas.drawRoundRect(oval, radius, radius, paint);

        RectF oblong = new RectF(margin, margin + radius, actualRight, actualBottom);
        canvas.drawRect(oblong, paint);
    }

    /**
     * This mirrors the top case: the rounded strip sits against actualBottom, and the plain rect
     * reaches radius above actualBottom to hide the strip's upper corners.
     */
    private void drawBottomRoundRect(Canvas canvas, Paint paint, float actualRight, float actualBottom) {
        RectF oval = new RectF(margin, actualBottom - diameter, actualRight, actualBottom);
        canvas.drawRoundRect(oval, radius, radius, paint);

        RectF oblong = new RectF(margin, margin, actualRight, actualBottom - radius);
        canvas.drawRect(oblong, paint);
    }

    /**
     * The rounded strip is diameter wide on the left, and the plain rect starts at its horizontal
     * middle so only the left corners stay rounded.
     */
    private void drawLeftRoundRect(Canvas canvas, Paint paint, float actualRight, float actualBottom) {
        RectF oval = new RectF(margin, margin, margin + diameter, actualBottom);
        canvas.drawRoundRect(oval, radius, radius, paint);

        RectF oblong = new RectF(margin + radius, margin, actualRight, actualBottom);
        canvas.drawRect(oblong, paint);
    }

    /**
     * The rounded strip is diameter wide on the right, and the plain rect stops radius short of
     * actualRight, covering the strip's left corners.
     */
    private void drawRightRoundRect(Canvas canvas, Paint paint, float actualRight, float actualBottom) {
        RectF oval = new RectF(actualRight - diameter, margin, actualRight, actualBottom);
        canvas.drawRoundRect(oval, radius, radius, paint);

        RectF oblong = new RectF(margin, margin, actualRight - radius, actualBottom);
        canvas.drawRect(oblong, paint);
    }

    @Override
    public String getId() {
        // Glide uses this id as part of its cache key. It includes every field that changes the
        // output, so instances with different radius, margin or corner settings do not share
        // cached bitmaps.
        return "RoundedTransformation(radius=" + radius + ", margin=" + margin + ", diameter=" + diameter +
                ", cornerType=" + cornerType.name() + ")";
    }

}
