/*
 * Replaces a text range with a filled rounded badge drawn at the span's own text size. getSize
 * enlarges the line's font metrics to make room and returns the text width plus horizontal
 * padding. draw translates to the line's top, draws a rectangle sized from the span's metrics plus
 * padding, then centres the text vertically inside it. Both methods set the text size on the paint
 * they receive.
 */
package com.drarevel.android.presentation.trailer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import com.drarevel.utils.DimenUtils;

/**
 * Draws its text range at its own textSize inside a filled rounded rectangle. It ignores the
 * line's baseline argument and draws from the line's top.
 */
public class SuperScriptRoundRectSpan extends ReplacementSpan {
    private int backgroundColor;
    private int textColor;
    private RectF rectF = new RectF();
    private int xPadding;
    private int yPadding;
    private Paint.FontMetricsInt metricsInt = new Paint.FontMetricsInt();
    /**
     * Scratch values reused across calls instead of locals.
     */
    private int tmpExtend;
    private int tmpBaseLine;
    private int textSize = DimenUtils.sp2px(8);

    public SuperScriptRoundRectSpan(int textColor, int backgroundColor, int textSize, int xPadding, int yPadding) {
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
        this.xPadding = xPadding;
        this.yPadding = yPadding;
        this.textSize = textSize;
    }

    public SuperScriptRoundRectSpan(int textColor, int backgroundColor, int textSize) {
        this(textColor, backgroundColor, textSize, 0, 0);
    }

    @Override
    public int getSize(Paint paint, CharSequence charSequence, int start, int end, Paint.FontMetricsInt fontMetricsInt) {
        if (fontMetricsInt != null) {
            // Grows the line by a quarter of its height above and below; for example, top -20 and
            // bottom 5 give an extend of 6, making top -26 and bottom 11.
            tmpExtend = (fontMetricsInt.bottom - fontMetricsInt.top) / 4;
            fontMetricsInt.top -= tmpExtend;
            fontMetricsInt.bottom += tmpExtend;
        }
        paint.setTextSize(textSize);
        return (int) (paint.measureText(charSequence, start, end) + 2 * xPadding);
    }

    @Override
    public void draw(Canvas canvas, CharSequence charSequence, int start, int end, float x, int top, int y, int bottom, Paint paint) {

        paint.setTextSize(textSize);
        paint.getFontMetricsInt(metricsInt);

        canvas.save();
        canvas.translate(x, top);

        paint.setColor(backgroundColor);
        rectF.set(
                0,
                0,
                paint.measureText(charSequence, start, end) + 2 * xPadding,
                metricsInt.bottom - metricsInt.top + yPadding * 2);
        // The corner radius is half the rectangle's width on both axes, so narrow badges come out
        // pill or oval shaped.
        canvas.drawRoundRect(
                rectF,
                rectF.centerX(),
                rectF.centerX(),
                paint
        );

        paint.setColor(textColor);

        // Puts the text's vertical middle at the rectangle's centre; for example, top -10, bottom
        // 3 and yPadding 2 give height 17 and centreY 8.5, so 8.5 + 6 - 3 = 11.5, truncated to
        // baseline 11.
        tmpBaseLine = (int) (rectF.centerY() + (metricsInt.bottom - metricsInt.top) / 2 - metricsInt.bottom);

        canvas.drawText(charSequence, start, end, xPadding, tmpBaseLine, paint);
        canvas.restore();
    }
}
