/*
 * Fills its bounds with a rounded rectangle, painted in a solid color or with a bitmap through a
 * shader. The constructor chosen sets the paint source. setBounds copies the bounds into a float
 * rectangle, and draw fills that rectangle using one radius for both the x and y corner curves.
 */
package com.meituan.android.yoda.widget.drawable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

public final class RoundRectangleDrawable extends Drawable {

    private final static String TAG = RoundRectangleDrawable.class.getSimpleName();

    /**
     * The color constructor turns this 3 into 3 dp in pixels. The bitmap constructor keeps it as 3
     * px, and radius() stores its argument as pixels unchanged.
     */
    private int mRadius = 3; // default to 3

    private Paint mPaint;
    private Bitmap mBitmap;
    private RectF mRectF = new RectF();

    public RoundRectangleDrawable(Context context, int color) {
        mPaint = new Paint();
        mPaint.setColor(color);
        mPaint.setAntiAlias(true);
        mRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mRadius, context.getResources().getDisplayMetrics());
    }

    public RoundRectangleDrawable(Bitmap bitmap) {
        mBitmap = bitmap;
        // The shader places the bitmap from the canvas origin and repeats its edge pixels beyond
        // its size. The image lines up with the rounded rectangle only when the bounds start at
        // 0,0.
        BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setShader(bitmapShader);
    }

    public RoundRectangleDrawable radius(int radius) {
        mRadius = radius;
        return this;
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        setRoundRectangleBounds(left, top, right, bottom);
    }

    @Override
    public void setBounds(Rect bounds) {
        super.setBounds(bounds);
        setRoundRectangleBounds(bounds.left, bounds.top, bounds.right, bounds.bottom);
    }

    private void setRoundRectangleBounds(int left, int top, int right, int bottom) {
        mRectF.set(left, top, right, bottom);
    }

    @Override
    public void draw(Canvas canvas) {
        // The corner radius is capped by the canvas to half the shorter side, so a large value
        // gives pill-shaped ends.
        canvas.drawRoundRect(mRectF, mRadius, mRadius, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        // In bitmap mode the bitmap's size is the intrinsic size. In color mode the base Drawable
        // value is used, which sets no intrinsic size.
        return mBitmap == null ? super.getIntrinsicWidth() : mBitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return mBitmap == null ? super.getIntrinsicHeight() : mBitmap.getHeight();
    }
}
