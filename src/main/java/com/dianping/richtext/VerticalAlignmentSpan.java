/*
 * Moves a text run vertically within a line whose tallest font is maxFontHeight. Mode 1 shifts it
 * by half of maxHeight plus the paint's ascent, mode 2 by the full sum, and any other mode leaves
 * it alone. Drawing and measuring apply the same shift, so layout and rendering agree.
 */
package com.dianping.richtext;

import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class VerticalAlignmentSpan extends MetricAffectingSpan {
    int maxHeight = 0;
    int verticalAligment = 0;
    public VerticalAlignmentSpan(int maxFontHeight,int verticalAligment){
        this.maxHeight = maxFontHeight;
        this.verticalAligment = verticalAligment;
    }
    @Override
    public void updateDrawState(TextPaint textPaint) {
        // Ascent is negative, so with maxHeight 40 and ascent -30, mode 1 gives (40 - 30) / 2 = 5
        // and baselineShift drops by 5. Mode 2 drops it by 10.
        float textHeight = 0;
        if (verticalAligment == 1) {
            textHeight = (maxHeight + textPaint.getFontMetrics().ascent) / 2;
        } else if (verticalAligment == 2) {
            textHeight = maxHeight + textPaint.getFontMetrics().ascent;
        }
        textPaint.baselineShift -= textHeight;
    }

    @Override
    public void updateMeasureState(TextPaint textPaint) {
        float textHeight = 0;
        if (verticalAligment == 1) {
            textHeight = (maxHeight + textPaint.getFontMetrics().ascent) / 2;
        } else if (verticalAligment == 2) {
            textHeight = maxHeight + textPaint.getFontMetrics().ascent;
        }
        textPaint.baselineShift -= textHeight;

    }
}
