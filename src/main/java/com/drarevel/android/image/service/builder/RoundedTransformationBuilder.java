package com.drarevel.android.image.service.builder;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.widget.ImageView;

/**
 * Builds a BitmapTransform that scales the image to the target (FIT_XY stretches, any other scale
 * type crops to fill) and rounds its corners.
 */
public class RoundedTransformationBuilder {
    private float cornerRadiusPx;
    private ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;

    public RoundedTransformationBuilder cornerRadiusDp(float radiusDp) {
        cornerRadiusPx = radiusDp * Resources.getSystem().getDisplayMetrics().density;
        return this;
    }

    public RoundedTransformationBuilder scaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
        return this;
    }

    public BitmapTransform build() {
        final float radius = cornerRadiusPx;
        final boolean stretch = scaleType == ImageView.ScaleType.FIT_XY;
        return (origin, width, height) -> {
            Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            BitmapShader shader = new BitmapShader(origin, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            Matrix matrix = new Matrix();
            float sx = (float) width / origin.getWidth();
            float sy = (float) height / origin.getHeight();
            if (stretch) {
                matrix.setScale(sx, sy);
            } else {
                float s = Math.max(sx, sy);
                matrix.setScale(s, s);
                matrix.postTranslate((width - origin.getWidth() * s) / 2, (height - origin.getHeight() * s) / 2);
            }
            shader.setLocalMatrix(matrix);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(shader);
            new Canvas(out).drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
            return out;
        };
    }
}
