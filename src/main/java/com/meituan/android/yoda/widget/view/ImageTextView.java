package com.meituan.android.yoda.widget.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import com.meituan.android.yoda.util.Utils;

/**
 * A text with an icon: on its left for Gravity.LEFT, else above it.
 */
public class ImageTextView extends BaseTextView {
    public ImageTextView(Context context) {
        super(context);
    }

    public ImageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param gravity where the icon stands
     * @param paddingDp the space between icon and text
     */
    public void setContent(CharSequence text, Bitmap icon, int gravity, int paddingDp) {
        setText(text);
        BitmapDrawable drawable = icon == null ? null : new BitmapDrawable(getResources(), icon);
        if (drawable != null) {
            drawable.setBounds(0, 0, icon.getWidth(), icon.getHeight());
        }
        if (gravity == Gravity.LEFT) {
            setCompoundDrawables(drawable, null, null, null);
        } else {
            setCompoundDrawables(null, drawable, null, null);
        }
        setCompoundDrawablePadding((int) Utils.dp2px(paddingDp));
    }
}
