// Stand-in for React Native's base of images inlined in text: a span told when its text view comes and
// goes, drawing a drawable of a fixed size.
package com.facebook.react.views.text;

import android.graphics.drawable.Drawable;
import android.text.style.ReplacementSpan;
import android.widget.TextView;

public abstract class TextInlineImageSpan extends ReplacementSpan {
    public abstract void onDetachedFromWindow();

    public abstract void onStartTemporaryDetach();

    public abstract void onAttachedToWindow();

    public abstract void onFinishTemporaryDetach();

    public abstract Drawable getDrawable();

    public abstract void setTextView(TextView textView);

    public abstract int getWidth();

    public abstract int getHeight();
}
