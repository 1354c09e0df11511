package com.meituan.android.yoda.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

/**
 * Draws a text centred on a point, vertically around the given middle line.
 */
public final class MidDrawPainter {
    private final TextPaint paint;
    private final float middle;

    public MidDrawPainter(TextPaint paint, float middle) {
        this.paint = paint;
        this.middle = middle;
    }

    public void drawText(String text, float centerX, Canvas canvas) {
        if (text == null) {
            return;
        }
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float baseline = middle - (metrics.ascent + metrics.descent) / 2f;
        canvas.drawText(text, centerX - paint.measureText(text) / 2f, baseline, paint);
    }
}
