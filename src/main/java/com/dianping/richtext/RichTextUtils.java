package com.dianping.richtext;

import android.graphics.Paint;
import android.text.TextPaint;

/**
 * Font metrics of one line of default text: how far it reaches above and below the baseline.
 * Image spans use the ratio to sit on the baseline like a glyph of their height.
 */
public class RichTextUtils {
    public static float oneTextAscent;
    public static float oneTextDescent;

    static {
        Paint.FontMetrics fm = new TextPaint(Paint.ANTI_ALIAS_FLAG).getFontMetrics();
        oneTextAscent = -fm.ascent;
        oneTextDescent = fm.descent;
    }
}
