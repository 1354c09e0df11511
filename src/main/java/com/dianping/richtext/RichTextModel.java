/*
 * Public-field holder bundling a styled text builder and a gradient drawable with layout values.
 * Boxed types let each value be null, which is distinct from zero.
 */
package com.dianping.richtext;

import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;

public class RichTextModel {
    public SpannableStringBuilder mStringBuilder;
    public GradientDrawable mDrawable;
    public Integer mPadding;
    public Integer mPaddingLeft;
    public Integer mPaddingRight;
    public Integer mPaddingTop;
    public Integer mPaddingBottom;
    public Double mFirstLineHeadIndent;
    public Float mLineSpacing;
    public Float mTextSize;
    public Integer mTextAlignment;
    public boolean isJsonText;
    public Integer mFontStyle;
}
