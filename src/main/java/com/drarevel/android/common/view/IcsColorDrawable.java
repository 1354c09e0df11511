/*
 * Drawable that fills its bounds with one ARGB color and skips drawing when that color's alpha is
 * zero.
 */
package com.drarevel.android.common.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/**
 * 用单一颜色填充边界的Drawable
 */
public class IcsColorDrawable extends Drawable {
    private final Paint paint = new Paint();
    private int color;

    public IcsColorDrawable(int color) {
        this.color = color;
    }

    public IcsColorDrawable(ColorDrawable colorDrawable) {
        // Draws the ColorDrawable into a 1x1 bitmap and reads that pixel back to obtain its color.
        Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        colorDrawable.draw(new Canvas(bitmap));
        color = bitmap.getPixel(0, 0);
        bitmap.recycle();
    }

    @Override
    public void draw(Canvas canvas) {
        // The >>> operator shifts in zeros, so the alpha comes out as 0 to 255 even when the int
        // is negative.
        if ((color >>> 24) != 0) {
            paint.setColor(color);
            canvas.drawRect(getBounds(), paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        if (alpha != (color >>> 24)) {
            // Replaces only the top byte: color 0x80FF0000 with alpha 255 becomes 0xFFFF0000.
            // Alpha must be 0 to 255, or its higher bits are lost in the shift.
            color = alpha << 24 | (color & 0xffffff);
            invalidateSelf();
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return color >>> 24;
    }
}
