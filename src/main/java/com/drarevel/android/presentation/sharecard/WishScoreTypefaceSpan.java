package com.drarevel.android.presentation.sharecard;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Typeface of the score digits on share cards (bold).
 */
public class WishScoreTypefaceSpan extends MetricAffectingSpan {

    private static WishScoreTypefaceSpan instance;

    private final Typeface typeface = Typeface.DEFAULT_BOLD;

    public static synchronized WishScoreTypefaceSpan getInstance(Context context) {
        if (instance == null) {
            instance = new WishScoreTypefaceSpan();
        }
        return instance;
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        tp.setTypeface(typeface);
    }

    @Override
    public void updateMeasureState(TextPaint tp) {
        tp.setTypeface(typeface);
    }
}
